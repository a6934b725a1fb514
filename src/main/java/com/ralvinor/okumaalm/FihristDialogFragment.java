/*
 * Builds and shows a collapsible tree in a ListView from one of three sources, chosen by kitapSec:
 * reading history from SharedPreferences (100), a shelf-and-group list of books (positive values),
 * or a book's index file from the assets (0). Each source is turned into an array of lines whose
 * leading whitespace gives the depth, then into TreeNode objects whose isShown and expanded flags
 * decide which rows exist. fihristAdaptDoldur rebuilds the adapter from the shown nodes after
 * every change. Row clicks expand or collapse a parent through treeSecItem, and leaf actions are
 * passed to the hosting activity through its FihristComm callbacks.
 */
package com.ralvinor.okumaalm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ralvinor.okumaalm.genel.GecmisType;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * The hosting activity must implement AlertFihristDialog.FihristComm, because onViewCreated casts
 * it unconditionally and every open action goes through that interface.
 */
public class FihristDialogFragment extends Fragment {
    private AlertFihristDialog.FihristComm fihristComm;
    /**
     * Set only when the host's simple class name starts with "KitapSayfa". It is needed only to
     * locate the page being read when yeriGoster is true.
     */
    private KitapSayfaActivityNew kitapSayfaActivityNew;
    private boolean gunduzMode;
    int type; // indekslerin alınışı için
    private boolean yeriGoster;
    /**
     * Chooses which FihristComm call opens a book from the book list: 1 uses
     * cokluEkran_treeFihristtenYerAc, 2 or 10 use treeFihristtenYeniKitapAc, and any other value
     * opens nothing.
     */
    int kitapSecCode;
    String fName,kName;
    private Activity genelActivity;
    ListView lv;
    /***
     * The node object.
     */
    private static class TreeNode{
        /** Whole name of the node*/
        String itemName;
        /** How far the node child under another node */
        int level;
        /** Whether the node is expanded (displaying its children) */
        boolean expanded;
        /** Whether the node has children (whether if it != leaf) */
        boolean hasChild;
        /** Whether the node is seen by user. Only node that is child of a expanded node will be shown. */
        boolean isShown;
        /**
         * The level is the number of whitespace characters that trim removes from both ends,
         * halved for right-to-left index files. For example, "\t\tBab" gives 2, or 1 when halved.
         * In index mode, levels 0 and 1 start visible; in other modes, only level 0 does.
         */
        TreeNode(String itemName, boolean sagdanSola, boolean sadeceCocuklar){
            this.itemName = itemName;
            this.expanded = false;
            this.hasChild = false;
            int girinti = itemName.length() - itemName.trim().length();

            if(sagdanSola && sadeceCocuklar)
                this.level = girinti/2;
            else
                this.level = girinti;

            if (sadeceCocuklar)
                this.isShown = level <= 1;
            else
                this.isShown = level < 1;
        }
    }

    /**
     * Contain all nodes of the tree.
     */
    TreeNode tree[];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.single_list_view, container, false);
        // Without arguments the fields keep their defaults, so type is 0 and fName is null.
        Bundle args = getArguments();
        if (args != null) {
            type = args.getInt("type");
            yeriGoster = args.getBoolean("yeriGoster");
            kitapSecCode = args.getInt("kitapSecCode");
            fName = args.getString("fName");
            kName = args.getString("kName");
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The assignment inside the condition stores the activity in genelActivity before the
        // class-name test. Later code that reads assets and preferences depends on it.
        if (getActivity() != null && (genelActivity = getActivity()).getClass().getSimpleName().startsWith("KitapSayfa"))
            kitapSayfaActivityNew = (KitapSayfaActivityNew) getActivity();
        fihristComm = (AlertFihristDialog.FihristComm) getActivity();
        lv = view.findViewById(R.id.lv_simple);
        view.setBackgroundResource(gunduzMode ? R.color.beyaz_android : R.color.gri);
        int selectedPos = 0;
        // fihristSay turns the start index of the first line on the current page into a tree
        // index. The marker and flag per type follow the same mapping that treeFihristtenYerAc
        // uses for Kuran files: 0 gives '%' and false, 1 gives '%' and true, 2 gives '&' and
        // false.
        if (yeriGoster && kitapSayfaActivityNew != null) {
            // okunan sayfanın fihristteki yeri
            switch (type) {
                case 0:
                    selectedPos = kitapSayfaActivityNew.sw.fihristSay(kitapSayfaActivityNew.sw.lines2.getMadde(0).satirBasIndx, '%', false);
                    break;
                case 1:
                    selectedPos = kitapSayfaActivityNew.sw.fihristSay(kitapSayfaActivityNew.sw.lines2.getMadde(0).satirBasIndx, '%', true);
                    break;
                case 2:
                    selectedPos = kitapSayfaActivityNew.sw.fihristSay(kitapSayfaActivityNew.sw.lines2.getMadde(0).satirBasIndx, '&', false);
                    break;
            }
        }
        fihristListeyiDoldur(kitapSecCode, selectedPos, type);
    }

    /**
     * Return the absolute position of the (pressed) node.
     *
     * @param touchPos the position on the ListView (that touched by user).
     * @return the "actual" position of the node in tree[].
     */
    int treeGetAbsolutePos(int touchPos){
        // Row 0 of the list is taken to be tree[0], so counting starts at index 1. The loop stops
        // as soon as touchPos shown nodes after the first have been passed. For example, with
        // shown flags [T,F,T,T], touchPos 1 skips index 1, counts index 2, and returns 2.
        int pos = 1;
        int nextNodePos = 0;                    // number of shown nodes passed

        while( (pos<tree.length) && (touchPos>nextNodePos) ){
            if (tree[pos].isShown)
                nextNodePos +=1;
            ++pos;
        }
        return pos-1;
    }
    /**
     * Expand (show) the children of node.
     *
     * @param parentPos the position of node in which its children will be expanded.
     */

    void treeExpandNode(int parentPos){
        // marking
        int pos = parentPos + 1;
        // Walks only the contiguous run of deeper nodes after the parent, which is its subtree.
        // Only direct children, exactly one level deeper, are made visible. Grandchildren keep
        // their own flags.
        while( (pos<tree.length) && (tree[parentPos].level < tree[pos].level) ){
            if ( tree[parentPos].level == tree[pos].level - 1 )
                tree[pos].isShown = true;
            ++pos;
        }
        tree[parentPos].expanded = true;
    }

    /**
     * Find the parent node for specific node.
     *
     * @param thisNodePos absolute position of node in tree
     * @return the parent of thisNode
     */
    int treeFindParent(int thisNodePos){
        int parentPos = thisNodePos-1;

        // Moves back to the nearest earlier node with a smaller level. It returns -1 when no
        // earlier node is shallower.
        while (parentPos >= 0 && tree[thisNodePos].level <= tree[parentPos].level)
            --parentPos;

        return parentPos;
    }

    /**
     * In history mode this list is parallel to tree[]. Group headers are plain strings, and entry
     * rows are "@" followed by an index into gecmisArrayList, so gecmisYerAc can map a tree index
     * back to a history record.
     */
    private List<String> gecmisMaddeler;
    List<GecmisType> gecmisArrayList;

    private void fihristListeyiDoldur(int kitapSec, int selectedPos, int indksNo) {
        //selectedPos -> ayarlanmak istenen seçili node
        boolean sagdanSola;
        String kateg[];
        int seciliPos = -1;

        if (kitapSec==100) {
            // Each key is parsed as a long. Each value holds three '@'-separated fields, which are
            // passed to GecmisType in the order shown.
            Map<String, ?> gecmisFihrist= genelActivity.getSharedPreferences("GecmisListesi", Context.MODE_PRIVATE).getAll();
            Iterator<String> iter = gecmisFihrist.keySet().iterator();
            gecmisArrayList=new ArrayList<>();
            while(iter.hasNext()){
                String key = iter.next();
                long keyLong = Long.parseLong(key);
                String value = (String) Objects.requireNonNull(gecmisFihrist.get(key));
                String[] valueSep = value.split("@");
                gecmisArrayList.add(new GecmisType(getContext(),keyLong,Integer.parseInt(valueSep[1]),valueSep[0],valueSep[2]));
            }

            // Sorts entries by ascending timeInMillis. The comparator never returns 0, so equal
            // times are ordered arbitrarily.
            Collections.sort(gecmisArrayList, (p1, p2) -> {
                if(p1.timeInMillis > p2.timeInMillis)
                    return 1;
                else
                    return -1;
            });
            gecmisMaddeler= new ArrayList<>();
            // Type 1 groups history by book name, and other types group it by day.
            if(type==1){ //kitap adı alıncaya
                for (GecmisType gt:gecmisArrayList) {
                    if(!gecmisMaddeler.contains(gt.kName))
                        gecmisMaddeler.add(gt.kName);
                }
                // PRIMARY strength with a Turkish collator orders names alphabetically while
                // ignoring case and accent differences.
                Collator tr = Collator.getInstance(new Locale("TR"));
                tr.setStrength(Collator.PRIMARY);
                Collections.sort(gecmisMaddeler, tr);
                // Each marker is inserted directly after its header, so later (newer) entries push
                // earlier ones down. For entries 0 (older) and 1 (newer) of book A, the list goes
                // [A,@0] then [A,@1,@0], which puts the newest first in each group.
                for (int i = 0; i < gecmisArrayList.size(); i++) {
                    int yeriBul = gecmisMaddeler.indexOf(gecmisArrayList.get(i).kName);
                    gecmisMaddeler.add(yeriBul+1,"@"+i);
                }
                kateg = new String[gecmisMaddeler.size()];
                seciliPos = -1;
                for (int i = 0; i < kateg.length; i++) {
                    if(!gecmisMaddeler.get(i).startsWith("@"))
                    {
                        kateg[i] = gecmisMaddeler.get(i);
                        if(gecmisMaddeler.get(i).equals(kName))
                            seciliPos = i;
                    }
                    else {
                        int indx = Integer.parseInt(gecmisMaddeler.get(i).substring(1));
                        // The leading tab gives entry rows level 1, so they sit under their
                        // header.
                        kateg[i] = "\t"+"sh."+gecmisArrayList.get(indx).fihrist+
                                gecmisArrayList.get(indx).gunAyYilSaatDakikaVer();
                    }
                }
            }
            else{
                for (GecmisType gt:gecmisArrayList) {
                    if(!gecmisMaddeler.contains(gt.gunuVer()))
                        gecmisMaddeler.add(gt.gunuVer());
                }
                // Sorts in reverse string order, so day keys that compare greater come first. As
                // above, the comparator never returns 0.
                Collections.sort(gecmisMaddeler, (p1, p2) -> {
                    if(p1.compareTo(p2) < 0)
                        return 1;
                    else
                        return -1;
                });

                for (int i = 0; i < gecmisArrayList.size(); i++) {
                    int yeriBul = gecmisMaddeler.indexOf(gecmisArrayList.get(i).gunuVer());
                    gecmisMaddeler.add(yeriBul+1,"@"+i);
                }
                kateg = new String[gecmisMaddeler.size()];
                for (int i = 0; i < kateg.length; i++) {
                    String g =gecmisMaddeler.get(i);
                    if(!g.startsWith("@")) {
                        // A key with ':' after its first character has its first three
                        // ':'-separated parts written in reverse, followed by a space and the
                        // remainder. For example, "a:b:c:rest" becomes "c:b:a rest".
                        int ilkIndx = g.indexOf(':');
                        if(ilkIndx>0) {
                            // ':' ile ayrılmış ilk üç parça ters sırayla yazılıyor
                            int ikinciIndx = g.indexOf(':', ilkIndx + 1);
                            int ucuncuIndx = g.indexOf(':', ikinciIndx + 1);
                            kateg[i] = g.substring(ikinciIndx + 1, ucuncuIndx) + ":"
                                    + g.substring(ilkIndx + 1, ikinciIndx) + ":"
                                    + g.substring(0, ilkIndx) + " " + g.substring(ucuncuIndx + 1);
                        }
                        else{
                            // The key "00" is shown as the belirsiz string.
                            if(g.equals("00")) kateg[i]= getResources().getString(R.string.belirsiz);
                            else kateg[i] =g;
                        }
                    }
                    else{
                        int indx = Integer.parseInt(g.substring(1));
                        kateg[i] = "\t"+gecmisArrayList.get(indx).kName+"-"+gecmisArrayList.get(indx).fihrist.trim()+
                                gecmisArrayList.get(indx).saatDakikaVer();
                    }
                }
                // The first day header is preselected only when it equals the bugun string.
                if(kateg.length>0 && kateg[0].equals(getResources().getString(R.string.bugun)))
                    seciliPos = 0;
                else
                    seciliPos = -1;
            }
            // An empty history produces no tree, and the list is left unchanged.
            if(kateg.length==0) kateg=null;
            sagdanSola = false;
        }
        else if(kitapSec>0) {

            SharedPreferences sabitRafPrefs = genelActivity.getSharedPreferences("OkumaSabitRaf3", Context.MODE_PRIVATE);

            String sabitKitapIsim = sabitRafPrefs.getString("OkumaSabitKitaplar", "");
            String[] sabitKtpNoStr=null,sabitKtp=null;
            if (!sabitKitapIsim.equals("")) {
                sabitKtpNoStr = sabitKitapIsim.split(" ");
                sabitKtp = new String[sabitKtpNoStr.length];
                // groupNo is reset to 0 before the loop and read again after each fileNoDon call,
                // which turns a stored token into an index into butunKitaplarK.
                OkumaBaseActivity.groupNo =0;
                for(int i=0;i<sabitKtpNoStr.length;i++) {
                    int ktpno= OkumaBaseActivity.fileNoDon(sabitKtpNoStr[i]);
                    sabitKtp[i]=statikler.butunKitaplarK[OkumaBaseActivity.groupNo][ktpno];
                }
            }

            SharedPreferences ustRafPrefs = genelActivity.getSharedPreferences("OkumaUstRaf", Context.MODE_PRIVATE);
            String ustRafKitapIsim = ustRafPrefs.getString("UstRafKitaplar", "");
            String[] ustRafKtpNoStr=null,ustRafKtp=null;
            if (!ustRafKitapIsim.equals("")) {
                ustRafKtpNoStr = ustRafKitapIsim.split(" ");
                ustRafKtp = new String[ustRafKtpNoStr.length];
                OkumaBaseActivity.groupNo =0;
                for(int i=0;i<ustRafKtpNoStr.length;i++) {
                    int ktpno= OkumaBaseActivity.fileNoDon(ustRafKtpNoStr[i]);
                    ustRafKtp[i]=statikler.butunKitaplarK[OkumaBaseActivity.groupNo][ktpno];
                }
            }
            String[] gruplar = getResources().getStringArray(R.array.kitap_gruplar3);
            int say=0;
            for(int i=0;i<statikler.butunKitaplarF.length;i++){
                say+=statikler.butunKitaplarF[i].length;
            }
            // The size counts books through butunKitaplarF but fills them from butunKitaplarK. The
            // two must have matching group lengths, and kitap_gruplar3 must have exactly two more
            // entries than there are groups, or slots stay null.
            kateg=new String[gruplar.length+say+(sabitKtpNoStr==null?0:sabitKtpNoStr.length)+(ustRafKtpNoStr==null?0:ustRafKtpNoStr.length)];
            int b=0;
            // The layout is: pinned-shelf header and its books, upper-shelf header and its books,
            // then each group header followed by its books at level 1.
            kateg[b++]=gruplar[0];
            b+=kitapDoldur(kateg,sabitKtp,b);
            kateg[b++]=gruplar[1];
            b+=kitapDoldur(kateg,ustRafKtp,b);
            for(int i=0;i<statikler.butunKitaplarF.length;i++){
                kateg[b++]=gruplar[i+2];
                b+=kitapDoldur(kateg,statikler.butunKitaplarK[i],b);
            }
            sagdanSola = false;
        }
        else{
            String dosyaAdi;
            // kuranmeal2.and shares the index files of kuran.and.
            if (fName.equals("kuranmeal2.and"))
                dosyaAdi = "kuran.and";
            else
                dosyaAdi = fName;
            sagdanSola = dosyaAdi.startsWith("os");

            String uzanti="F.txt";
            switch (indksNo) {
                case 1:
                    uzanti = "F2.txt";
                    break;
                case 2:
                    uzanti = "C.txt";
                    break;
            }

            // Removes the four-character extension and appends the suffix. For example,
            // "kuran.and" with indksNo 2 becomes "books/kuranC.txt".
            String fNamecocuk = dosyaAdi.substring(0,dosyaAdi.length()-4)+uzanti;

            try (InputStream istr = genelActivity.getAssets().open("books/"+fNamecocuk)) {

                // available() is used as the full file size. A short read only shows a toast, and
                // parsing continues with the buffer as filled.
                int size = istr.available();

                byte[] buffer = new byte[size];
                if (istr.read(buffer, 0, size) < size)
                    Toast.makeText(getActivity(), R.string.namaz_vakit_no_dosya, Toast.LENGTH_SHORT).show();
                if (sagdanSola) {
                    StringBuilder str = new StringBuilder();
                    StringBuilder strSon = new StringBuilder();
                    for(int bb=0;bb<size;bb++){
                        int b=buffer[bb];
                        // Byte 10 (LF) ends a line. The collected characters are shaped and mapped
                        // to Unicode, then joined with "\r\n" so the split below can separate
                        // them.
                        if(b==10)
                        {
                            String st= textFuncs.arabiShapedDon(str);
                            String res = textFuncs.nurFontToUnicode(st);
                            strSon.append(res).append("\r\n");
                            str= new StringBuilder();
                        }

                        else{
                            // Each signed byte is offset by 256 to form its char code. For
                            // example, byte 0xC8 (-56) gives 200 and byte 65 gives 321.
                            b+=256;
                            char c= (char) b;
                            str.append(c);
                        }
                    }
                    // The last line has no LF after it, so it is converted here.
                    String res = textFuncs.nurFontToUnicode(textFuncs.arabiShapedDon(str));
                    strSon.append(res);

                    kateg = new String(strSon).split("\r\n");
                } else {
                    kateg = new String(buffer, StandardCharsets.UTF_8).split("\r\n");
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                kateg = null;
            }
        }
        // Only history mode keeps its own preselection; the other modes use selectedPos.
        if (kitapSec != 100)
            seciliPos = -1;

        if (kateg != null) {
            tree=new TreeNode[kateg.length];
            for(int i=0;i<kateg.length;i++){
                tree[i] = new TreeNode(kateg[i],sagdanSola, kitapSec==0);
                // A node has children exactly when the next line is deeper.
                if(i>0 && tree[i].level>tree[i-1].level)
                    tree[i-1].hasChild=true;
            }

            // In index mode, levels 0 and 1 are already shown by the constructor, so only the
            // root's expanded flag needs setting.
            if(kitapSec==0 && tree[0].hasChild){
                tree[0].expanded = true;
                seciliPos = selectedPos;
            }
            else if(kitapSec==100 && seciliPos>=0){
                treeExpandNode(seciliPos);
            }
            else
                seciliPos = selectedPos;

            // seçili madde görünene kadar üst maddeler açılıyor
            boolean gorunur = tree[seciliPos].isShown;
            int p = seciliPos;
            while(p > 0 && !gorunur){
                p = treeFindParent(p);
                gorunur = tree[p].isShown;
                treeExpandNode(p);
            }

            int visibleCount=0; //the index as positioned in listview, which it always starts from zero
            p=0;
            // Counts shown nodes before the selection, which gives its row number in the list.
            while(p<tree.length && p<seciliPos) {
                if(tree[p].isShown) visibleCount++;
                p++;
            }

            // The right-to-left row layout also covers "ar" and "frs_" files, while the halved
            // level only applies to "os" files.
            fihristAdaptDoldur(visibleCount,
                    kitapSec==0 && (fName.startsWith("os") || fName.startsWith("ar") || fName.startsWith("frs_")),
                    kitapSec);
        }
    }
    private void fihristAdaptDoldur(int selPos,boolean sagdanSola, int kitapSec){ //selPos ekranda gösterilen madde için
        // The old visible range and first item are read before the adapter is replaced, so the
        // scroll position can be kept when only expansion changed.
        int fVP=lv.getFirstVisiblePosition();
        int lVP=lv.getLastVisiblePosition();
        String eskiIlkMadde;
        if(lv.getCount()>0)
         eskiIlkMadde=lv.getItemAtPosition(0).toString();
        else eskiIlkMadde=null;
        ArrayAdapter<String> adapt;

        adapt = new ArrayAdapter<String>(genelActivity, android.R.layout.simple_list_item_1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new row view is inflated on every call, and convertView is never reused.
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view;
                if(sagdanSola){
                    view = inflater.inflate(R.layout.fihrist_back_item_osm, parent, false);
                    TextView textView=(TextView) view.findViewById(R.id.textViewFihristItem);
                    textView.setTypeface(KitapSayfaActivityNew.TypefaceVars.trado_degis);
                    textView.setTextSize(30);
                    textView.setTextColor(ContextCompat.getColor(genelActivity, gunduzMode?R.color.gri:R.color.beyaz_android));
                    ImageView iv = view.findViewById(R.id.imageViewFihrist);
                    String item = getItem(position);
                    // Each item begins with one marker character: "-" for an expanded parent, "+"
                    // for a collapsed one, "_" for a leaf. The remaining leading whitespace gives
                    // the indent. For example, "_\t\tX" has level 2 and 100 pixels of padding.
                    String itemdon = item.substring(1).trim();
                    int level;
                    level=item.length()-1-itemdon.length();
                    int solBosluk= level*50;
                    // In right-to-left rows the indent goes on the right side.
                    view.setPadding(2, 2, solBosluk, 2);
                    ImageButton imb1 = view.findViewById(R.id.imb_fihristGitOsm);
                    LinearLayout ll1 = view.findViewById(R.id.ll_fihristGitOsm);
                    // perform item click listener on ListView
                    ll1.setOnClickListener(v->treeSecItem(position,kitapSec));
                    // A long press opens the place for any row, parents included.
                    ll1.setOnLongClickListener(v -> {
                        int pos=treeGetAbsolutePos(position); // butunSatirlar/lines2 dizin numarası
                        treeFihristtenYerAc(pos);
                        // The long press is consumed, so the row's click listener does not also
                        // run when the finger lifts.
                        return true;
                    });

                    if (item.startsWith("+")) {
                        iv.setImageResource(R.drawable.vector_not_expand_left);
                        imb1.setVisibility(View.GONE);
                    }
                    else if (item.startsWith("-")) {
                        iv.setImageResource(R.drawable.expand_ok);
                        // The go button on an expanded parent opens that parent's own place, which
                        // a plain click cannot do because it collapses the parent.
                        if(kitapSec==0)
                            imb1.setOnClickListener(v -> {
                                int pos=treeGetAbsolutePos(position); // butunSatirlar/lines2 dizin numarası
                                treeFihristtenYerAc(pos);
                            });

                        else
                            imb1.setVisibility(View.GONE);

                    }
                    else {
                        iv.setImageDrawable(null);
                        imb1.setVisibility(View.GONE);
                    }
                    if (position==selPos) {

                        textView.setTextColor(Color.RED);
                    }
                    textView.setText(itemdon);

                } else {
                    view = inflater.inflate(R.layout.fihrist_back_item, parent, false);
                    LinearLayout ll=(LinearLayout) view.findViewById(R.id.ll_fihrsit_back_item_ana_panel);
                    ll.setBackgroundResource(gunduzMode?R.drawable.custom_bar_background:R.drawable.custom_bar_background5_siyah);
                    TextView textView = (TextView) view.findViewById(R.id.textViewFihristItem);
                    textView.setTextColor(ContextCompat.getColor(genelActivity, gunduzMode?R.color.gri:R.color.beyaz_android));
                    ImageView iv = view.findViewById(R.id.imageViewFihrist);
                    String item = getItem(position);
                    String itemdon = item.substring(1).trim();
                    int level = item.length() - 1 - itemdon.length();
                    int solBosluk = level * 50;
                    view.setPadding(solBosluk, 2, 2, 2);

                    ImageButton imb1 = view.findViewById(R.id.imb_fihristGit);
                    LinearLayout ll1 = view.findViewById(R.id.ll_fihristGit);
                    // perform item click listener on ListView
                    ll1.setOnClickListener(v -> {
                        // kitap seçiminde en üst seviyedeki yaprak maddeler tıklanmıyor
                        if (kitapSec != 0 && level <= 0 && !item.startsWith("+") && !item.startsWith("-"))
                            return;
                        treeSecItem(position,kitapSec);
                    });
                    ll1.setOnLongClickListener(v -> {
                        if (kitapSec == 0) {
                            int pos = treeGetAbsolutePos(position); // butunSatirlar/lines2 dizin numarası
                            treeFihristtenYerAc(pos);
                        } else if (level > 0) {
                            String maddeB = tree[treeGetAbsolutePos(position)].itemName.trim();
                            if (OkumaBaseActivity.hariciKitapExistMi(genelActivity, maddeB)) {
                                if (kitapSecCode == 1)
                                    fihristComm.cokluEkran_treeFihristtenYerAc(maddeB); // seçili item kitap adı
                                else if (kitapSecCode == 2 || kitapSecCode == 10)
                                    fihristComm.treeFihristtenYeniKitapAc(maddeB);
                            }
                        }
                        // Consumed on a place or a book row, so the click does not follow; a
                        // history row keeps its click.
                        return kitapSec == 0 || (level > 0 && kitapSec != 100);
                    });
                    // History headers use size 20 and entries use size 15.
                    if (kitapSec == 100)
                        textView.setTextSize(level == 0 ? 20 : 15);

                    if (item.startsWith("+")) {
                        iv.setImageResource(R.drawable.vector_not_expand_ok);
                        imb1.setVisibility(View.GONE);
                    }
                    else if (item.startsWith("-")) {
                        iv.setImageResource(R.drawable.expand_ok);
                        if (kitapSec == 0)
                            imb1.setOnClickListener(v -> {
                                int pos = treeGetAbsolutePos(position); // butunSatirlar/lines2 dizin numarası
                                treeFihristtenYerAc(pos);
                            });

                        else
                            imb1.setVisibility(View.GONE);

                    } else {
                        iv.setImageDrawable(null);
                        imb1.setVisibility(View.GONE);
                    }

                    if (position == selPos){
                        textView.setTypeface(Typeface.DEFAULT_BOLD);
                        textView.setTextColor(Color.RED);
                    }
                    textView.setText(itemdon);
                }
                return view;
            }
        };

        // Only shown nodes become rows, in tree order. This ordering is what lets
        // treeGetAbsolutePos map a row back to a node.
        for (TreeNode t : tree)
            if (t.isShown){
                if(t.hasChild) {
                    if (t.expanded) {
                        adapt.add("-" + t.itemName);
                    } else {
                        adapt.add("+" + t.itemName);
                    }
                }
                else{
                    adapt.add("_" + t.itemName);
                }
            }

        lv.setAdapter(adapt);
        int scrollto;
        // Keeps up to two rows above the target. For example, selPos 5 scrolls to 3, 2 scrolls to
        // 1, and 1 stays 1.
        if (selPos > 2) {
             scrollto = selPos-2;
        }
        else if (selPos > 1) {
            scrollto = selPos-1;
        }
        else
             scrollto=selPos;

        // liste aynı kaldıysa görünen kısım korunuyor
        if(eskiIlkMadde!=null && lv.getItemAtPosition(0).toString().equals(eskiIlkMadde)){
            if (scrollto >= fVP && scrollto <= lVP){
                if(fVP>0)
                    lv.setSelection(fVP);
                else
                    lv.setSelection(scrollto);
                return;
            }
        }
        lv.setSelection(scrollto);
    }
   /**
    * Writes each book with a leading tab (level 1) starting at baslangicIndex. It returns the
    * number written, or 0 when there is no list.
    */
   private int kitapDoldur(String[] fihristListesineEkle, String[] kitap, int baslangicIndex) {
       int i = 0;
       if (kitap == null) return 0;
       for (String k : kitap) {
           fihristListesineEkle[baslangicIndex+i] = "\t"+k;
           i += 1;
       }

       return i;
   }

    void treeFihristtenYerAc(int position)
    {
        // Only Kuran files vary the command: type 2 uses '&' and type 1 sets the dotted-selection
        // flag. All other files always send '%' and false.
        boolean kuran= fName.startsWith("kuran");

        char komutkodu= '%';
        boolean noktaliSecimKuran= false;
        if (kuran) {
            if (type == 2)
                komutkodu = '&';
            else if (type == 1)
                noktaliSecimKuran = true;
        }
        fihristComm.treeFihristtenYerAc(position, komutkodu, noktaliSecimKuran, type);
    }

    /**
     * position is a list row. It is converted to a tree index before any flag is read.
     */
    private void treeSecItem( int position, int kitapSec){
        int pos=treeGetAbsolutePos(position); // butunSatirlar/lines2 dizin numarası
        if(tree[pos].hasChild) {
                int posAlt = pos + 1;

                if(tree[pos].expanded){ // alt etiketler gizleniyor
                    // Collapsing hides the whole subtree and clears the nested expanded flags, so
                    // expanding again shows only direct children.
                    while(posAlt < tree.length && tree[pos].level<tree[posAlt].level) {
                        tree[posAlt].isShown=false;
                        tree[posAlt].expanded=false;
                        posAlt += 1;
                    }
                    tree[pos].expanded=false;
                }

                else { //alt etiketler göster
                    treeExpandNode(pos);
                }
                boolean sagdanSola=kitapSec==0 && (fName.startsWith("os") || fName.startsWith("ar") || fName.startsWith("frs_"));

                // The touched row is passed as the selection, so it stays highlighted after the
                // rebuild.
                fihristAdaptDoldur(position, sagdanSola , kitapSec );
                return;
        }
        if (kitapSec==0){
            treeFihristtenYerAc(pos);
            return;
        }
        if (kitapSec==100){
            gecmisYerAc(pos);
            return;
        }
        String maddeB = tree[pos].itemName.trim();
        if (OkumaBaseActivity.hariciKitapExistMi(genelActivity, maddeB)) {
            if (kitapSecCode == 1)
                fihristComm.cokluEkran_treeFihristtenYerAc(maddeB); // seçili item kitap adı
            else if (kitapSecCode == 2||kitapSecCode == 10)
                fihristComm.treeFihristtenYeniKitapAc(maddeB);
        }
        else {
            Toast.makeText(getActivity(), R.string.kitap_yok, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * The tree index equals the gecmisMaddeler index, because history rows were built one-to-one
     * from that list. Only entry rows starting with "@" open a place; headers do nothing.
     */
    void gecmisYerAc(int indx){
        if(indx<gecmisMaddeler.size()) {
            String mddl = gecmisMaddeler.get(indx);
            if (mddl.startsWith("@")) {
                int ind= Integer.parseInt(mddl.substring(1));
                fihristComm.gecmisYerAc(gecmisArrayList.get(ind).fName, gecmisArrayList.get(ind).indNo);
            }
        }
    }


}
