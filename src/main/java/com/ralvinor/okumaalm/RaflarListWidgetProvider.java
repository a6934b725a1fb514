/*
 * Supplies the rows of the shelf widget's list. It reads the saved space-separated book file list
 * from preferences, maps each entry to a book name, and packs the names three per row as RafTipi.
 * A trailing "+" add slot goes into the last row or a new one. The list is rebuilt on onCreate and
 * on every onDataSetChanged. getViewAt then turns each slot into a cover image and title with a
 * click fill-in intent carrying the book name.
 */
package com.ralvinor.okumaalm;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import java.util.ArrayList;
import java.util.List;

class RaflarListWidgetProvider implements RemoteViewsService.RemoteViewsFactory {
    private final Context context;

    private List<RafTipi> listRafTipiList;

    RaflarListWidgetProvider(Context context, Intent intent) {
        this.context = context;
        intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    private void populateListItem() {
        // Splitting an empty saved value yields one empty element, not an empty array, hence the
        // check of the first element below.
        String[] kNameArray = context.getSharedPreferences("OkumaSabitRaf3", Context.MODE_PRIVATE)
                .getString("OkumaSabitKitaplar", "")
                .split(" ");

        listRafTipiList = new ArrayList<>();

        boolean artiEklenecekMi = true;

        if(!kNameArray[0].equals("")) {  // şimdi normalde icinde birsey olmadıgında bos String dizisi cıkıyor bir sey olunca da uygun dizi, yani ilkinin bos olup olmama kontrolu uygun duruyor
            // Steps three entries at a time. With four names a, b, c, d, the rows become [a, b, c]
            // and [d, "+", null], and no extra "+" row is added. With three names the rows are [a,
            // b, c] and then ["+", null, null].
            for (int index = 0; index < kNameArray.length; index+=3) {
                int indNo1 = OkumaBaseActivity.fileNoDon(kNameArray[index]);
                String kName1 = statikler.butunKitaplarK[OkumaBaseActivity.groupNo][indNo1];

                String kName2 = null, kName3 = null;
                if(index<kNameArray.length-1) {
                    int indNo2 = OkumaBaseActivity.fileNoDon(kNameArray[index + 1]);
                    kName2 = statikler.butunKitaplarK[OkumaBaseActivity.groupNo][indNo2];
                    if(index<kNameArray.length-2) {
                        int indNo3 = OkumaBaseActivity.fileNoDon(kNameArray[index + 2]);
                        kName3 = statikler.butunKitaplarK[OkumaBaseActivity.groupNo][indNo3];
                    } else {
                        artiEklenecekMi = false;
                        kName3 = "+";
                    }
                } else {
                    artiEklenecekMi = false;
                    kName2 = "+";
                }

                listRafTipiList.add(new RafTipi(kName1, kName2, kName3));
            }
        }
        // Still true when the list was empty or the last row was full, so "+" then gets a row of
        // its own.
        if(artiEklenecekMi) {
            listRafTipiList.add(new RafTipi("+", null, null));
        }
    }

    @Override
    public void onCreate() {
        populateListItem();
    }

    @Override
    public void onDataSetChanged() {
        populateListItem();
    }

    @Override
    public void onDestroy() {
        listRafTipiList.clear();
    }

    @Override
    public int getCount() {
        return listRafTipiList.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        // Guards against positions beyond a list rebuilt smaller since the count was taken.
        if (position >= listRafTipiList.size()) {
            return null;
        }

        String kName1 = listRafTipiList.get(position).kName1;
        String kName2 = listRafTipiList.get(position).kName2;
        String kName3 = listRafTipiList.get(position).kName3;

        // Set the ListView item layout
        RemoteViews listItem = new RemoteViews(context.getPackageName(), R.layout.raflar_widget_item);

        raftaKitapProcess(listItem, kName1, R.id.tv_raflar_kitap_isim1, R.id.imv_raflar_kitap_image1, R.id.ll_raflar_kitap_item1);
        raftaKitapProcess(listItem, kName2, R.id.tv_raflar_kitap_isim2, R.id.imv_raflar_kitap_image2, R.id.ll_raflar_kitap_item2);
        raftaKitapProcess(listItem, kName3, R.id.tv_raflar_kitap_isim3, R.id.imv_raflar_kitap_image3, R.id.ll_raflar_kitap_item3);

        return listItem;
    }

    /**
     * A null name hides the whole slot. "+" hides the title and shows a placeholder image. Any
     * other name shows the title and a cover looked up by index in the current groupNo.
     */
    private void raftaKitapProcess(RemoteViews listItem, String kName, int tv_id, int imv_id, int ll_id) {
        if(kName!=null) {
            listItem.setViewVisibility(ll_id, View.VISIBLE);
            int indNo;
            int imvRes;
            if(kName.equals("+")) {
                listItem.setViewVisibility(tv_id, View.GONE);
                imvRes = R.drawable.golge_bilal4;
            } else {
                listItem.setViewVisibility(tv_id, View.VISIBLE);
                indNo = OkumaBaseActivity.kitapAdiNoDon(kName);
                imvRes = OkumaBaseActivity.kitapResimCek(OkumaBaseActivity.groupNo, indNo);
            }

            listItem.setTextViewText(tv_id, statikler.kitapNameKisalt(kName));
            listItem.setImageViewResource(imv_id, imvRes);

            // Next, we set a fill-intent which will be used to fill-in the pending intent template
            // which is set on the collection view in RaflarWidget.
            Bundle extras = new Bundle();
            // Only the book name is filled in here; the system merges it into the pending intent
            // template set by RaflarWidget. A "+" slot sends "+" as the name.
            extras.putString(RaflarWidget.RAFLAR_KITAP_KNAME, kName);
            Intent fillInIntent = new Intent();
            fillInIntent.putExtras(extras);
            listItem.setOnClickFillInIntent(ll_id, fillInIntent);
        } else {
            listItem.setViewVisibility(ll_id, View.GONE);
        }
    }


    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

}
