/*
 * Settles the mode in from, restores the chosen GSTIN into CommonObject.gstnu from prefs, and
 * picks the first tab before wiring the bottom navigation, which builds a new fragment on each
 * selection. shown holds the class of the fragment in the container, so selecting the tab already
 * shown does not replace it. navigation, rlmain and from are public statics, so they can be
 * reached from outside this class.
 */
package com.belvevex.gstcalculator.gst.ca.Activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.belvevex.gstcalculator.gst.ca.R;
import com.belvevex.gstcalculator.gst.ca.Utils.CommonObject;
import com.belvevex.gstcalculator.gst.ca.Utils.DataProccessor;
import com.belvevex.gstcalculator.gst.ca.fragment.BelveVex;
import com.belvevex.gstcalculator.gst.ca.fragment.ClientDetail;
import com.belvevex.gstcalculator.gst.ca.fragment.GstreturnDetail;
import com.belvevex.gstcalculator.gst.ca.fragment.InvoiceFragment;
import com.belvevex.gstcalculator.gst.ca.fragment.SettingFragment;

/**
 * Hosts the GSTIN detail, returns, clients, invoices and settings tabs. The two GSTIN tabs are
 * hidden until a GSTIN is chosen.
 */
public class MainActivity extends BaseActivity {

    public static BottomNavigationView navigation;
    public static View rlmain;
    public static String from;
    private Class<? extends Fragment> shown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (DataProccessor.getBool("isdark"))
            setTheme(R.style.AppThemedark);
        else
            setTheme(R.style.AppThemewhite);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().hide();
        rlmain = findViewById(R.id.rlmain);
        navigation = findViewById(R.id.navigation);

        // The theme restart sends no extras, so the last value is kept.
        if (getIntent().getStringExtra("from") != null)
            from = getIntent().getStringExtra("from");
        else if (from == null)
            from = DataProccessor.getBool("islogin") ? "pro" : "guest";
        // The stored value fills gstnu only while gstnu is still null and the pref differs from
        // "defValue", which this code treats as unset.
        if (CommonObject.gstnu == null && !DataProccessor.getStr("gstnu").equals("defValue"))
            CommonObject.gstnu = DataProccessor.getStr("gstnu");

        // Example: two digits followed by thirteen upper-case letters or digits, 15 characters in
        // all, passes. Lower-case letters or any other length fail, and a null gstnu hides both
        // tabs.
        boolean hasgst = CommonObject.gstnu != null && CommonObject.gstnu.matches("[0-9]{2}[A-Z0-9]{13}");
        navigation.getMenu().findItem(R.id.belveVex).setVisible(hasgst);
        navigation.getMenu().findItem(R.id.gstreturndetail).setVisible(hasgst);

        // Precedence: a pending theme change opens Settings and resets the flag so it applies
        // once. Otherwise a valid GSTIN opens the GSTIN detail tab, unless the intent has isnotify
        // "yes". Everything else opens Clients.
        int start = R.id.nav_clients;
        if (SettingFragment.themechange) {
            SettingFragment.themechange = false;
            start = R.id.nav_settings;
        } else if (!"yes".equals(getIntent().getStringExtra("isnotify")) && hasgst) {
            start = R.id.belveVex;
        }

        navigation.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                Fragment fragment;
                switch (item.getItemId()) {
                    case R.id.belveVex:
                        fragment = new BelveVex();
                        break;
                    case R.id.gstreturndetail:
                        fragment = new GstreturnDetail();
                        break;
                    case R.id.nav_clients:
                        fragment = new ClientDetail();
                        break;
                    case R.id.nav_invoices:
                        fragment = new InvoiceFragment();
                        break;
                    default:
                        fragment = new SettingFragment();
                        break;
                }
                // ClientDetail loads BelveVex itself before selecting its item.
                if (fragment.getClass() != shown)
                    loadFragment(fragment);
                // Returning true marks the item as selected even when no fragment was replaced.
                return true;
            }
        });
        // After a configuration change the FragmentManager has already put the old fragment back,
        // so only shown is synced, since selecting start would swap it out. On a fresh start
        // setSelectedItemId fires the listener, which loads the first fragment.
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.frame_container);
        if (restored != null)
            shown = restored.getClass();
        else
            navigation.setSelectedItemId(start);
    }

    public void loadFragment(Fragment fragment) {
        // shown is set before the commit, which runs later on the main thread, so a quick second
        // tap on the same tab is already skipped.
        shown = fragment.getClass();
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
    }
}
