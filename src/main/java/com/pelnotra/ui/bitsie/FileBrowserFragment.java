/*
 * Lists the folders under the external storage root that hold audio known to MediaStore, each with
 * its file count, in a RecyclerView backed by FolderAdapter, and uses the Back key to move up the
 * directory tree. onCreateView builds the first listing from the storage root. The key listener
 * installed in onResume moves currentDir to its parent and rebuilds the listing the same way, or
 * selects tab index 1 when the parent is /storage/emulated or when anything fails. currentDir,
 * fileList, pathText and activity are static and are set in onCreateView, which must run before a
 * Back press is handled. Each listing starts with an empty FolderItem paired with the name "AD".
 */
package com.pelnotra.ui.bitsie;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

public class FileBrowserFragment extends android.support.v4.app.Fragment{
    /**
     * Static, so every instance shares it; the Back handler replaces it with its parent.
     */
    public static File currentDir;
    public static RecyclerView fileList;
    static Activity activity;
    public static TextView pathText;
    private RecyclerView.LayoutManager layoutManager;
    View rootView;
    private List<String> folderNames;
    /**
     * Cleared before each rebuild so rows from an earlier folder do not remain.
     */
    ArrayList<FolderItem> folderItems = new ArrayList<FolderItem>();

    public static class AudioFileFilter implements FileFilter {

        private String[] extensions = new String[]{".aac", ".mp3", ".wav", ".midi", ".3gp", ".mp4", ".m4a", ".amr", ".flac", ".ogg"};

        @Override
        public boolean accept(File pathname) {
            // Accepts every non-hidden directory or file, so the extension loop below is reached
            // only for hidden entries or paths that are neither.
            if ((pathname.isDirectory() || pathname.isFile()) && !pathname.isHidden()) {
                return true;
            } else {
                for (String ext : extensions) {
                    if (pathname.getName().toLowerCase().endsWith(ext)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Returns the number of audio files in the given folder.
     */
    private int countAudioFiles(final String folder) {
        final String[] projection = {MediaStore.Audio.Media.DATA};

        // Retrieve only the file itself or files under the folder
        final String selection = MediaStore.Audio.Media.DATA + " like ? or " + MediaStore.Audio.Media.DATA + " = ?";
        // %, to allow recursive retrieval
        final String[] selectionArgs = {folder + "/%", folder};

        final Cursor cursor = getActivity().managedQuery(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                selection, selectionArgs, null);
        return cursor.getCount();
    }


    @Override
    public void onResume() {
        super.onResume();

        try {
            // The view must be focusable and focused to receive key events through its
            // OnKeyListener.
            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
            getView().setOnKeyListener( new View.OnKeyListener()
            {
                @Override
                public boolean onKey( View v, int keyCode, KeyEvent event )
                {
                    // Reacting only on ACTION_UP handles each press once rather than on both down
                    // and up.
                    if( keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
                    {
                        try {
                            String parentPath = currentDir.getParent();
                            Intent intent;

                            // For example, from /storage/emulated/0 the parent is
                            // /storage/emulated, so the handler switches tabs instead of climbing
                            // above the storage root.
                            if (parentPath.equals("/storage/emulated")) {
                                intent = new Intent(getActivity(), FileBrowserFragment.class);
                                getActivity().sendBroadcast(intent);
                                TabLayout myTabs = (TabLayout) getActivity().findViewById(R.id.tab_layout);
                                myTabs.getTabAt(1).select();
                                return true;
                            } else if (parentPath.equals(Environment.getDataDirectory().toString())) {
                                // Returning false leaves the Back key unconsumed, so the activity
                                // handles it.
                                return false;
                            } else {
                                currentDir = new File(parentPath);
                                int itemCount;
                                // listFiles returns null if the directory cannot be read; the
                                // length check then throws and the catch below switches tabs.
                                File[] list = currentDir.listFiles(new AudioFileFilter());
                                folderNames.clear();
                                folderItems.clear();
                                folderItems.add(new FolderItem());
                                folderNames.add("AD");
                                for (int i = 0; i < list.length; i++) {
                                    String listName = list[i].getName();
                                    itemCount = countAudioFiles(list[i].getAbsolutePath());
                                    Log.e("Count : "+itemCount, list[i].getAbsolutePath());
                                    // Entries with no indexed audio are left out; a single audio
                                    // file counts as one through the exact-path argument.
                                    if(itemCount!=0) {
                                        folderNames.add(listName);
                                        FolderItem item = new FolderItem();
                                        item.setName(listName);
                                        item.setCount(itemCount);
                                        item.setPath(list[i].getAbsolutePath());
                                        folderItems.add(item);
                                    }
                                    // This update runs inside the loop, so an empty folder leaves
                                    // the path text and adapter showing the previous folder.
                                    pathText.setText(parentPath);

                                    FolderAdapter adapter = new FolderAdapter(activity, folderItems , folderNames);
                                    fileList.setAdapter(adapter);
                                }
                            }
                            return true;
                        }
                        catch (Exception excp){
                            currentDir.getParent().toString();
                            Intent intent = new Intent(getActivity(), FileBrowserFragment.class);
                            getActivity().sendBroadcast(intent);
                            TabLayout myTabs = (TabLayout)getActivity().findViewById(R.id.tab_layout);
                            myTabs.getTabAt(1).select();
                            return true;
                        }
                    }
                    return false;
                }
            });

        }catch (Exception excp){
            // getView() is null if the view has not been created, which lands here.
            Log.e("Error",excp.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater li, ViewGroup container,Bundle savedInstanceState) {
        try {
            rootView = li.inflate(R.layout.tab_fragment_6, container, false);
            // Stored statically so the Back handler can build its adapter from this Activity.
            activity = (Activity) rootView.getContext();
            fileList = (RecyclerView) rootView.findViewById(R.id.pathlist);
            pathText = (TextView) rootView.findViewById(R.id.path);
            layoutManager = new LinearLayoutManager(getActivity());
            fileList.setLayoutManager(layoutManager);

            folderNames = new ArrayList<String>();
            folderItems.clear();
            String root = Environment.getExternalStorageDirectory().getAbsolutePath();
            Log.e("Root", root);

            Environment.getExternalStorageState();
            pathText.setText(root);
            pathText.setTextColor(Color.parseColor("#FFFFFF"));
            currentDir = new File(root);
            // A null result from an unreadable root throws at list.length; the catch then returns
            // rootView with no adapter set.
            File[] list = currentDir.listFiles(new AudioFileFilter());
            Log.e("Size of list ", "" + list.length);
            folderItems.add(new FolderItem());
            folderNames.add("AD");
            int itemCount;
            for (int i = 0; i < list.length; i++) {
                String listName = list[i].getName();
                itemCount = countAudioFiles(list[i].getAbsolutePath());
                Log.e("Count : "+itemCount, list[i].getAbsolutePath());
                if(itemCount!=0) {
                    folderNames.add(listName);
                    FolderItem item = new FolderItem();
                    item.setName(listName);
                    item.setCount(itemCount);
                    item.setPath(list[i].getAbsolutePath());
                    folderItems.add(item);
                }
            }

            FolderAdapter adapter = new FolderAdapter(getActivity(), folderItems , folderNames);
            fileList.setAdapter(adapter);
            fileList.requestLayout();

        }catch (Exception excp){
            Log.e("Error",excp.getMessage());
        }
        return rootView;
    }
    }
