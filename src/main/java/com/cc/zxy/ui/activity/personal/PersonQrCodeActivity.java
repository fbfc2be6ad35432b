/*
 * Shows the signed-in user's name and avatar next to a QR code. The code's payload starts from a
 * value in the launching intent, or the user id from DE if there is none. That value is
 * Base64-encoded, DES-encrypted with the key from VerificateUtil.getRemak3(), URL-encoded and
 * appended to a URL prefix that can also come from the intent. Encryption and QR rendering run on
 * an RxJava IO thread, and the single resulting bitmap is placed in the image view on the main
 * thread.
 */
package com.cc.zxy.ui.activity.personal;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltano.c2.mobile.modules.qrcode.encoding.EncodingHandler;
import com.velvavo.eamp.ccppp.R;
import com.google.zxing.WriterException;

import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.utils.GlideUtil;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.base.utils.VerificateUtil;
import core.eamp.cc.net.http.DES;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PersonQrCodeActivity extends BaseActivity {

    /**
     * These are the intent extra keys, and each is optional: TITLE replaces the toolbar title,
     * ENCODE_STR is the value encrypted into the code, and UTL_STR is the prefix that the
     * encrypted value is appended to.
     */
    public static final String TITLE = "title";
    public static final String ENCODE_STR = "enCodeStr";
    public static final String UTL_STR = "urlStr";


    private Toolbar mToolbar;
    private TextView mNameTextView;
    private ImageView mHeadImageView;
    private ImageView mQrImageView;

    private String enCodeStr;
    private String urlStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        initView();
    }

    private void initView() {
        mToolbar = findViewById(core.eamp.cc.db.R.id.toolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // A missing or empty title leaves the toolbar title from the layout in place.
        String title = getIntent().getStringExtra(TITLE);
        if (!TextUtils.isEmpty(title))
            mToolbar.setTitle(title);

        enCodeStr = getIntent().getStringExtra(ENCODE_STR);
        if (TextUtils.isEmpty(enCodeStr)) {
            enCodeStr = DE.getUserId();
        }

        // The encrypted value is joined straight onto this prefix with no separator, so a custom
        // prefix must end where the value belongs, as the default ends with userId=.
        urlStr = getIntent().getStringExtra(UTL_STR);
        if (TextUtils.isEmpty(urlStr)) {
            urlStr = "eamp://addfriend/byqrcode?userId=";
        }

        mNameTextView = (TextView) findViewById(creator.eamp.cc.im.R.id.tv_name);
        mNameTextView.setText(DE.getGlobalVar("userName"));
        mHeadImageView = findViewById(R.id.iv_header);
        if (DE.getGlobalVar("avatar") != null) {
            // This picks the avatar placeholder: sex "1" gives the male default and any other
            // value gives the female one. Without an avatar value, nothing is loaded at all.
            int headId = "1".equals(StrUtils.o2s(DE.getGlobalVar("sex"))) ? R.drawable.default_contact_man : R.drawable.default_contact_woman;
            GlideUtil.getInstance().loadImage(PersonQrCodeActivity.this, headId, StrUtils.o2s(DE.getGlobalVar("avatar")), mHeadImageView);
        }

        mQrImageView = (ImageView) findViewById(R.id.iv_img);


        // The work runs off the main thread because of the cipher and QR encoding. Any exception
        // not caught inside goes to onError below, which leaves the image view empty.
        Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                // This stays empty if UTF-8 encoding throws, in which case the code holds only the
                // prefix.
                String EnCodeStr = "";
                try {
                    // Getting the value back means undoing these steps in reverse: URL-decode,
                    // DES-decrypt, then Base64-decode. getBytes() uses the platform default
                    // charset, and NO_WRAP keeps the Base64 text on one line.
                    String plain_str = Base64.encodeToString(enCodeStr.getBytes(), Base64.NO_WRAP);
                    String encrypt_str = DES.encryptDES(plain_str, VerificateUtil.getRemak3());
                    // URL-encoding stops any reserved characters in the cipher text from being
                    // misread inside the query string.
                    EnCodeStr = URLEncoder.encode(encrypt_str, "utf-8");
                } catch (UnsupportedEncodingException e) {
                }
                String urlStr2 = urlStr + EnCodeStr;
                // This is the pixel size from the qr_width dimension resource, passed to the
                // encoder.
                int dimen = getResources().getDimensionPixelSize(R.dimen.qr_width);
                Bitmap qrBitmap = null;
                try {
                    qrBitmap = EncodingHandler.createQRCode(urlStr2, dimen);
                } catch (WriterException e) {
                    e.printStackTrace();
                }
                emitter.onNext(qrBitmap);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    // This runs on the main thread because of observeOn, so it can touch the image
                    // view.
                    @Override
                    public void onNext(Bitmap o) {
                        if (o != null)
                            mQrImageView.setImageBitmap(o);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

}
