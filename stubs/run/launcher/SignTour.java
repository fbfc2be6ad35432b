package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.cc.zxy.ui.activity.main.MainActivity;

import org.robolectric.shadows.ShadowAlertDialog;

import backend.Backend;
import creator.eamp.cc.sign.R;
import creator.eamp.cc.sign.ui.activity.SignInAddActivity;

/**
 * Part of the start: attendance. Nothing in the running app opens the sign-in screen, so it is
 * opened as Android starts it (its manifest entry, README); the person stands at a place of the
 * local POI data, picks a reason and a nearby place, signs in and lands in the history calendar.
 */
public final class SignTour {
    private SignTour() {
    }

    public static void run(MainActivity main, Backend backend) throws Exception {
        Gps.at(28.2282, 112.9388);
        Intent start = new Intent().setClassName(main.getPackageName(), SignInAddActivity.class.getName());
        SignInAddActivity sign = (SignInAddActivity) Drive.open(start);
        Drive.allowPermissions(sign);
        TextView place = sign.findViewById(R.id.signin_address_name);
        Gps.until(() -> place.getText().toString().equals("委员活动中心") && sign.findViewById(R.id.add_sign_btn).isShown());
        Screens.save("sign-01-sign-in", sign);

        Drive.tap(sign.findViewById(R.id.sp_sign));
        AlertDialog reasons = ShadowAlertDialog.getLatestAlertDialog();
        Screens.save("sign-02-reasons", sign, reasons);
        shadowOf(reasons).clickOnItem(1);
        Drive.idle(500);

        Drive.tap(sign.findViewById(R.id.signin_address));
        Intent asked = shadowOf(sign).getNextStartedActivity();
        Activity nearby = Drive.open(asked);
        ListView rows = nearby.findViewById(R.id.sign_nearby_addrs);
        Drive.until(() -> rows.getAdapter().getCount() > 0);
        Screens.save("sign-03-nearby", nearby);
        rows.performItemClick(null, 1, 1);
        Drive.returnResult(nearby, sign);
        Drive.idle(500);

        Drive.tap(sign.findViewById(R.id.add_sign_btn));
        Drive.until(sign::isFinishing);
        Activity history = Drive.next(sign);
        RecyclerView records = history.findViewById(R.id.sign_his_detail);
        Drive.until(() -> records.getAdapter().getItemCount() > 1);
        Drive.idle(500);
        Screens.save("sign-04-history", history);
    }
}
