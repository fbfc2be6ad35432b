/*
 * Connects React Native to C2QRCodeView. The manager creates one view per JavaScript instance.
 * Each @ReactProp setter converts the incoming JavaScript value where needed and forwards it to
 * the matching setter on that view. The view is closed when React drops it.
 */
package com.meltano.c2.mobile.modules.qrcode.module;

import com.meltano.c2.mobile.modules.qrcode.view.C2QRCodeView;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.ArrayList;
import java.util.List;

/**
 * React Native view exposed to JavaScript under the name "C2QRCodeView": the QR code scanner, which
 * sends what it reads as the event "CameraBarCodeReadAndroid".
 */
public class C2QRCodeViewManager extends SimpleViewManager<C2QRCodeView> {
    /**
     * Must match the component name that JavaScript requires, or the view cannot be found.
     */
    public static final String REACT_CLASS = "C2QRCodeView";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected C2QRCodeView createViewInstance(ThemedReactContext reactContext) {
        // A fresh view for each instance; the manager keeps no reference to it.
        return new C2QRCodeView(reactContext);
    }

    /**
     * The scanner leaves the screen: decoding stops and the camera is released.
     */
    @Override
    public void onDropViewInstance(C2QRCodeView view) {
        // The base class runs its cleanup first, then the view closes itself.
        super.onDropViewInstance(view);
        view.close();
    }

    /**
     * The JavaScript boolean is passed straight through to the view.
     */
    @ReactProp(name = "barcodeScannerEnabled")
    public void setBarcodeScannerEnabled(C2QRCodeView view, boolean barcodeScannerEnabled) {
        view.setBarcodeScannerEnabled(barcodeScannerEnabled);
    }

    @ReactProp(name = "barCodeTypes")
    public void setBarCodeTypes(C2QRCodeView view, ReadableArray barCodeTypes) {
        // Copies the JavaScript array into a plain Java list of strings, keeping their order.
        List<String> types = new ArrayList<>();
        // The null check sits in the loop condition, so a missing array gives an empty list
        // instead of an exception.
        for (int i = 0; barCodeTypes != null && i < barCodeTypes.size(); i++) {
            types.add(barCodeTypes.getString(i));
        }
        // The view always receives a list, possibly empty, never null.
        view.setBarCodeTypes(types);
    }

    @ReactProp(name = "orientation")
    public void setOrientation(C2QRCodeView view, int orientation) {
        // The int props from here on are forwarded as is; this class neither checks nor maps their
        // values.
        view.setOrientation(orientation);
    }

    @ReactProp(name = "cameraType")
    public void setCameraType(C2QRCodeView view, int cameraType) {
        view.setCameraType(cameraType);
    }

    @ReactProp(name = "captureMode")
    public void setCaptureMode(C2QRCodeView view, int captureMode) {
        view.setCaptureMode(captureMode);
    }

    @ReactProp(name = "captureQuality")
    public void setCaptureQuality(C2QRCodeView view, String captureQuality) {
        // The only string prop besides barCodeTypes, also forwarded unchanged.
        view.setCaptureQuality(captureQuality);
    }

    @ReactProp(name = "torchMode")
    public void setTorchMode(C2QRCodeView view, int torchMode) {
        view.setTorchMode(torchMode);
    }

    @ReactProp(name = "flashMode")
    public void setFlashMode(C2QRCodeView view, int flashMode) {
        view.setFlashMode(flashMode);
    }

    @ReactProp(name = "aspect")
    public void setAspect(C2QRCodeView view, int aspect) {
        view.setAspect(aspect);
    }
}
