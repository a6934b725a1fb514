package com.ralvinor.okumaalm;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

public class DersNotData {
    public interface DersNotDataInterface {
        void dersNotDataInterfaceAction(int actionType);
        void dersNotDataInterfaceKitapAc(String kitapAdi, int pIndx);
    }

    String[] data = new String[0];
    int selectedNo = -1;
    PopupWindow dersNotPopup;

    public DersNotData(Activity activity, String kitapAdi, boolean a, boolean b, View anaView) {
        dersNotPopup = new PopupWindow(activity);
    }

    void dersNotPopupGoster() {
    }

    void dersNotKapat() {
    }
}
