/*
 * Builds the control tabs after a successful authorization, posted to the UI thread from
 * onAuthorizationResult. It creates one control object per area, each bound to the activity's
 * single connection handler, and passes them as intent extras to the tab activities, so every tab
 * sends through that one connection. The screen tab also receives the mouse control. Tabs are
 * added in the order sound, mouse, keyboard, screen, settings, and that is the order they appear
 * in the TabHost.
 */
package de.seltedor.app.totalcontrolclientfree.gui;

import android.content.Intent;
import android.content.res.Resources;
import android.widget.TabHost;

import de.seltedor.app.totalcontrolclientfree.R;
import de.seltedor.app.totalcontrolclientfree.gui.tabs.KeyboardControlTab;
import de.seltedor.app.totalcontrolclientfree.gui.tabs.MouseControlTab;
import de.seltedor.app.totalcontrolclientfree.gui.tabs.ScreenControlTab;
import de.seltedor.app.totalcontrolclientfree.gui.tabs.SettingsControlTab;
import de.seltedor.app.totalcontrolclientfree.gui.tabs.SoundControlTab;
import de.seltedor.app.totalcontrolclientlibrary.control.IKeyboardControl;
import de.seltedor.app.totalcontrolclientlibrary.control.IMouseControl;
import de.seltedor.app.totalcontrolclientlibrary.control.IScreenControl;
import de.seltedor.app.totalcontrolclientlibrary.control.ISettingsControl;
import de.seltedor.app.totalcontrolclientlibrary.control.ISoundControl;
import de.seltedor.app.totalcontrolclientlibrary.control.impl.KeyboardControl;
import de.seltedor.app.totalcontrolclientlibrary.control.impl.MouseControl;
import de.seltedor.app.totalcontrolclientlibrary.control.impl.ScreenControl;
import de.seltedor.app.totalcontrolclientlibrary.control.impl.SettingsControl;
import de.seltedor.app.totalcontrolclientlibrary.control.impl.SoundControl;

final class TabSetupTask implements Runnable
{
    private ControlOverviewActivity activity;
    
    TabSetupTask(final ControlOverviewActivity theActivity)
    {
        this.activity = theActivity;
    }

    @Override
    public final void run()
    {
        //Create different control communication classes.
        ISoundControl soundControl = new SoundControl();
        // All five controls share one handler, so closing it in onBackPressed cuts off every tab.
        soundControl.setConnectionHandler(activity.connectionHandler);
        IMouseControl mouseControl = new MouseControl();
        mouseControl.setConnectionHandler(activity.connectionHandler);
        IKeyboardControl keyboardControl = new KeyboardControl();
        keyboardControl.setConnectionHandler(activity.connectionHandler);
        IScreenControl screenControl = new ScreenControl();
        screenControl.setConnectionHandler(activity.connectionHandler);
        ISettingsControl settingsControl = new SettingsControl();
        settingsControl.setConnectionHandler(activity.connectionHandler);
        
        //Setup tabs
        Resources res = activity.getResources();
        // getTabHost comes from TabActivity and needs the layout set in onCreate to contain the
        // tab host.
        TabHost tabHost = activity.getTabHost();
        TabHost.TabSpec spec;
        Intent intent;
        
        //Sound tab
        intent = new Intent(activity, SoundControlTab.class);
        // The tab activity reads the control back under this same extra key.
        intent.putExtra("soundControl", soundControl);
        // Each tab needs its own tag, because the tag identifies the tab within the TabHost.
        spec = tabHost.newTabSpec("Sound");
        // Empty label, so each tab shows only its drawable.
        spec.setIndicator("", res.getDrawable(R.drawable.tab_sound));
        // With an intent as content, the TabHost runs the tab class as an embedded activity when
        // the tab is selected.
        spec.setContent(intent);
        tabHost.addTab(spec);
        
        //Mouse tab
        intent = new Intent(activity, MouseControlTab.class);
        intent.putExtra("mouseControl", mouseControl);
        spec = tabHost.newTabSpec("Mouse");
        spec.setIndicator("", res.getDrawable(R.drawable.tab_mouse));
        spec.setContent(intent);
        tabHost.addTab(spec);
        
        //Keyboard tab
        intent = new Intent(activity, KeyboardControlTab.class);
        intent.putExtra("keyboardControl", keyboardControl);
        spec = tabHost.newTabSpec("Keyboard");
        spec.setIndicator("", res.getDrawable(R.drawable.tab_keyboard));
        spec.setContent(intent);
        tabHost.addTab(spec);
        
        //Screen tab
        intent = new Intent(activity, ScreenControlTab.class);
        intent.putExtra("screenControl", screenControl);
        // The screen tab also gets the mouse control, under the same key the mouse tab uses.
        intent.putExtra("mouseControl", mouseControl);
        spec = tabHost.newTabSpec("Screen");
        spec.setIndicator("", res.getDrawable(R.drawable.tab_screen));
        spec.setContent(intent);
        tabHost.addTab(spec);
        
        //Settings tab
        intent = new Intent(activity, SettingsControlTab.class);
        intent.putExtra("settingsControl", settingsControl);
        spec = tabHost.newTabSpec("Settings");
        spec.setIndicator("", res.getDrawable(R.drawable.tab_settings));
        spec.setContent(intent);
        // Settings is added last, so it is the rightmost tab; Sound, added first, is the tab shown
        // at the start.
        tabHost.addTab(spec);
    }
}
