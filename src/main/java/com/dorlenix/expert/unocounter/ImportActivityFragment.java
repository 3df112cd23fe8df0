/*
 * A file browser over external storage that starts in the public Downloads folder and lets the
 * user pick a file to import. READ_EXTERNAL_STORAGE is requested when it is missing, and the list
 * is rebuilt once it is granted. BuildList fills the layout with a ".." entry, then
 * subdirectories, then files ending in ".UnoCounter", each a TextView tagged with its File and
 * routed to onClick. Tapping a directory descends into it, and tapping a file hands it to the host
 * MainActivity. current_dir holds the folder on screen so the permission callback can redraw it.
 */
package com.dorlenix.expert.unocounter;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

public class ImportActivityFragment extends Fragment implements View.OnClickListener  {
LinearLayout linearLayout;
    private File current_dir;
    TextView path_te;
    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public ImportActivityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v =inflater.inflate(R.layout.fragment_import_activity, container, false);
        linearLayout = (LinearLayout) v.findViewById(R.id.folders_layout);
        path_te = (TextView)v.findViewById(R.id.path_text);

        int permissionCheck = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // After a refusal the system asks for a reason first, which a toast gives; the request
        // goes out either way. Request code 1 is matched in onRequestPermissionsResult.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.READ_EXTERNAL_STORAGE))
                Toast.makeText(getContext(), getString(R.string.storage_reason), Toast.LENGTH_LONG).show();
            // Asked through the fragment, so the answer comes back to its onRequestPermissionsResult.
            requestPermissions(
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    1);
        }
         // The list is built at once even while the permission request is pending. If listing
         // fails, listFiles returns null and only the parent entry appears until the grant
         // triggers a rebuild.
         current_dir = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        BuildList(current_dir,linearLayout,path_te);
        return v;
    }
@Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] granrResults)
    {
        switch (requestCode)
        {
            case 1:
            {
                // An empty results array means the request was interrupted, which is treated like
                // a refusal.
                if (granrResults.length > 0 && granrResults[0]== PackageManager.PERMISSION_GRANTED)
                {
                                        BuildList(current_dir, linearLayout, path_te);
                }
                break;
            }
        }
    }
    /**
     * Each call replaces all entries and the path label, so the same layout is reused for every
     * folder.
     */
    public void BuildList(File dir, LinearLayout linearLayout,TextView path_te){
        path_te.setText(dir.getPath());
        linearLayout.removeAllViews();
        File[] files = dir.listFiles();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The filesystem root has no parent, so it gets no ".." entry.
        if(dir.getParentFile()!=null){
            TextView dir_te = new TextView(getContext());
            dir_te.setText("..");
            dir_te.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.bigText));
            dir_te.setLayoutParams(params);
            dir_te.setTag(dir.getParentFile());
            dir_te.setOnClickListener(this);
            dir_te.setTextColor(ContextCompat.getColor(getContext(),R.color.colorPrimaryDark));
            linearLayout.addView(dir_te);
        }
        if(files!=null) {
            // directories first, then importable files
            for (File inFile : files) {
                if (inFile.isDirectory()) {
                    TextView dir_te = new TextView(getContext());
                    dir_te.setText(inFile.getName());
                    dir_te.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.bigText));
                    dir_te.setLayoutParams(params);
                    dir_te.setTextColor(ContextCompat.getColor(getContext(),R.color.colorPrimaryDark));
                    dir_te.setOnClickListener(this);
                    dir_te.setTag(inFile);
                    linearLayout.addView(dir_te);
                }
            }
            for (File inFile : files) {
                // matches must cover the whole name and is case-sensitive: "game.UnoCounter" is
                // listed, "game.unocounter" is not.
                if (inFile.isFile() && inFile.getName().matches(".*\\.UnoCounter")) {
                    TextView dir_te = new TextView(getContext());
                    dir_te.setText(inFile.getName());
                    dir_te.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.bigText));
                    dir_te.setLayoutParams(params);
                    dir_te.setTextColor(ContextCompat.getColor(getContext(),R.color.colorPrimary));
                    dir_te.setTag(inFile);
                    dir_te.setOnClickListener(this);
                    linearLayout.addView(dir_te);
                }
            }
        }



    }
    /**
     * Convenience overload that takes the folder as a path string.
     */
    public void BuildList(String path, LinearLayout linearLayout,TextView path_te){
        File dir = new File(path);
        BuildList(dir,linearLayout,path_te);
    }

    @Override
    public void onClick(View v) {
        if(v.getTag()!=null) {
            // The ".." entry is tagged with the parent File, so it navigates upward through the
            // same directory branch. Files are passed to the host, which must be a MainActivity.
            if(((File)v.getTag()).isDirectory()) {
                current_dir = (File) v.getTag();
                BuildList(current_dir, linearLayout, path_te);
            }
            else {//is file
                ((MainActivity) getActivity()).AddDataFromFile((File) v.getTag());
            }
        }
    }
}
