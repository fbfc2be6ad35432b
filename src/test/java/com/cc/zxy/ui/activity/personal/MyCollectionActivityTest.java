/*
 * Drives the collections screen reached from the me tab for a signed-in user. It checks that three
 * saved items are listed, with known titles at the top and bottom. It then taps the delete control
 * on the first row and checks the rows left on screen and the backend's pagestores table.
 */
package com.cc.zxy.ui.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.velvavo.eamp.ccppp.R;

import org.junit.Test;

import launcher.Drive;
import testing.WithMeTab;

public class MyCollectionActivityTest extends WithMeTab {

    @Test
    public void theCollectionsAreListedNewestFirstAndOneCanBeRemoved() throws Exception {
        MyCollectionActivity kept = (MyCollectionActivity) open(me("13800000001", "Zxy@2024"), "我的收藏");
        RecyclerView list = kept.findViewById(R.id.rv);
        assertTrue(shown(kept, list, 3));
        assertEquals("提案办理工作指南", title(list, 0));
        assertEquals("省政协召开常委会议", title(list, 2));

        // After the delete, the former second row moves to the top, and the backend table must
        // also drop to two rows, so the removal reaches the server and not just the list.
        Drive.tap(list.getChildAt(0).findViewById(R.id.delete));
        assertTrue(shown(kept, list, 2));
        assertEquals("委员履职培训班开班", title(list, 0));
        assertEquals(2, backend.table("pagestores").size());
    }

    /**
     * Polls through Drive.until and calls display on each pass so the RecyclerView lays out the
     * rows that have arrived, because getChildCount only counts laid-out children.
     */
    private static boolean shown(MyCollectionActivity kept, RecyclerView list, int rows) {
        return Drive.until(() -> {
            display(kept);
            return list.getChildCount() == rows;
        });
    }

    private static String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.text_news)).getText().toString();
    }
}
