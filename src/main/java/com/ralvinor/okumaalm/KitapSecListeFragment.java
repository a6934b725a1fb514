/*
 * Book-choosing screen made of a list panel (f1) and a detail panel (f2). If the layout holds a
 * ViewPager, the two panels are its two pages and selecting a page tells the host Communicator
 * whether to show a back action; otherwise both panels are child fragments placed side by side.
 * respond sends a group number to f2 and, with a ViewPager, can move to the detail page, while
 * listeyiAktifEt goes back to the list page or asks the host to exit.
 */
package com.ralvinor.okumaalm;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class KitapSecListeFragment extends Fragment {

    private ViewPager pager;
    KitapSecListeListFragment f1;
    KitapSecListeListDetailedFragment f2;
    Communicator comm;

    @Override
    public void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState){
        return inflater.inflate(R.layout.kitap_sec_liste_main,container,false);
    }

    private ViewPagerAdapter buildAdapter() {
        return (new ViewPagerAdapter(getActivity(), getChildFragmentManager()));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        comm=(Communicator) getActivity();

        // Which layout was inflated is told by whether this view exists: present means portrait
        // pager, absent means landscape panels.
        this.pager=(ViewPager)view.findViewById(R.id.vp_kitap_sec_list);

        if (pager!=null) {
            //layout portrait
            ViewPagerAdapter adapter = buildAdapter();

            pager.setAdapter(adapter);

            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                public void onPageSelected(int position) {
                    // Passes true only when the detail page, index 1, is the current one.
                    comm.actionBaraGeriEkle(pager.getCurrentItem() == 1);
                }

                public void onPageScrollStateChanged(int state) {
                }
            });

        }else {
            //layout landscape; after a recreation the child manager has restored both panels
            f1=(KitapSecListeListFragment) getChildFragmentManager().findFragmentById(R.id.kitapSecListLandLeftPanel);
            f2=(KitapSecListeListDetailedFragment) getChildFragmentManager().findFragmentById(R.id.kitapSecListLandRightPanel);
            // New panels are added only when the child manager has not restored both.
            if (f1==null || f2==null) {
                f1=new KitapSecListeListFragment();
                f2=new KitapSecListeListDetailedFragment();

                getChildFragmentManager().beginTransaction()
                        .add(R.id.kitapSecListLandLeftPanel, f1)
                        .add(R.id.kitapSecListLandRightPanel, f2)
                        .commit();
            }

        }




    }

    /**
     * On the pager's detail page this goes back to page 0 with animation; on page 0 or in
     * landscape it calls comm.cikisYap().
     */
    void listeyiAktifEt() {
        if (pager!=null && pager.getCurrentItem() == 1) {
            pager.setCurrentItem(0, true);
        }
        else
            comm.cikisYap();
    }

    /**
     * Gives -1 in landscape, otherwise the current page index, 0 or 1.
     */
    int aktifFragmentNo(){
        if (pager==null){
            return -1;
        }else{
            return pager.getCurrentItem();
        }
    }

    /**
     * Calls made while the fragment is not attached to an activity are ignored.
     */
    void respond(int grupNo,boolean kitapSecmeEkranimi) {
        if (getActivity() != null)
            respondInner(grupNo, kitapSecmeEkranimi);
    }


    private void respondInner(int grupNo,boolean kitapSecmeEkranimi) {
        if (pager!=null) { //layout portrait ise
            // f2 is created if it is still null so that listeyiDuzenle always has a target.
            if (f2==null){
                f2=new KitapSecListeListDetailedFragment();
            }
            f2.listeyiDuzenle(grupNo);
            // Only moves to the detail page when the call comes from the book-choosing screen.
            if (kitapSecmeEkranimi)
                pager.setCurrentItem(1,true);

        } else {//layout landscape ise
            if (f2==null){
                f2=new KitapSecListeListDetailedFragment();
            }
            f2.listeyiDuzenle(grupNo);
        }
    }

    private class ViewPagerAdapter extends FragmentPagerAdapter {
        Context context;

        ViewPagerAdapter(Context context, FragmentManager mgr) {
            super(mgr);
            this.context=context;
        }

        /**
         * FragmentPagerAdapter calls this only when it has no stored fragment for the position;
         * instantiateItem also hands back the fragments the child manager restored.
         */
        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                f1=new KitapSecListeListFragment();
                return f1;
            }
            else {
                f2=new KitapSecListeListDetailedFragment();
                return f2;
            }

        }

        /** f1 and f2 point at the pages the pager shows, created here or restored. */
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The superclass returns the fragment already held for this position or one from
            // getItem, and f1 or f2 is pointed at it.
            Fragment f = (Fragment) super.instantiateItem(container, position);
            if (position == 0) f1 = (KitapSecListeListFragment) f;
            else f2 = (KitapSecListeListDetailedFragment) f;
            return f;
        }

        @Override
        public int getCount() {
            // Two pages: position 0 is the list, and any other position the detail panel.
            return(2);
        }
    }

}
