/*
 * Shows a bundled HTML page from the app's raw resources in a WebView, picking the Russian or
 * English variant from the device language. SetPage may run before or after the view exists: it
 * always stores the address, and reloads the page only once the WebView has been created.
 */
package com.dorlenix.expert.unocounter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.Locale;

public class AboutActivityFragment extends Fragment {
    WebView myWebView;
    private String addr;

    public AboutActivityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View FragmentView = inflater.inflate(R.layout.activity_about,container,false);
        // Without an earlier SetPage call (as after recreation), the about page for the locale is shown.
        if(addr==null || addr=="") SetPage("about");
        myWebView = (WebView) FragmentView.findViewById(R.id.about_webview);
        myWebView.loadUrl(addr);
        return FragmentView;
    }

    public void SetPage(String page){
        addr = "file:///android_res/raw/" + page;
        // For page "about" the address ends in about_ru.html on a Russian locale; every other
        // language gets about_en.html.
        if(Locale.getDefault().getLanguage().matches("ru")) addr+="_ru.html";
        else addr+="_en.html";
        if(myWebView!=null) myWebView.loadUrl(addr);
    }
}
