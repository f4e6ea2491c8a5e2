package com.pelravan.device.inspector;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.BaseUrl;
import reportserver.ReportServer;

/**
 * The app's start here, with Robolectric as the host: it starts the report stand-in, gives the
 * device two cameras, launches the manifest's launcher activity, prints what each tab shows, then
 * taps the web-report button and prints the link. Run by the README's start command, not by the
 * test command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ReportServer server = ReportServer.start(0);
        System.setProperty(BaseUrl.URL_SETTING, server.url());
        InspectorHost.addTwoCameras(RuntimeEnvironment.getApplication());
        MainActivity activity = InspectorHost.launch().get();

        ViewPager pager = activity.findViewById(R.id.view_pager);
        for (int position = 0; position < pager.getAdapter().getCount(); position++) {
            System.out.println("===== " + pager.getAdapter().getPageTitle(position) + " =====");
            print(InspectorHost.page(activity, position));
        }

        View page = InspectorHost.page(activity, 0);
        View upload = page.findViewById(R.id.btn_web_report);
        TextView result = page.findViewById(R.id.share_report_result);
        upload.performClick();
        InspectorHost.idleUntil(() -> result.getVisibility() == View.VISIBLE || upload.isEnabled());
        System.out.println("===== web report =====");
        System.out.println(result.getVisibility() == View.VISIBLE ? result.getText() : "no link shown");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        System.out.println("clipboard: " + clipboard.getPrimaryClip().getItemAt(0).getText());
        server.stop();
    }

    private static void print(View view) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
