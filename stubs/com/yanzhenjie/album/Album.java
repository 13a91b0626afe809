// Stand-in of the Album picker library (com.yanzhenjie.album), written for this project: its served
// versions need the Android support library, which no registry serves.
package com.yanzhenjie.album;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.yanzhenjie.album.api.widget.Widget;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picks pictures from the phone's public Pictures and DCIM folders (and their sub-folders, newest
 * first) in a multiple-choice dialog. OK answers onResult with the chosen files, Cancel (or closing
 * the dialog) answers onCancel. With camera(true) the dialog also offers 拍照, which takes a
 * picture through the phone's camera app (CameraActivity) and answers it alone.
 */
public final class Album {

    private Album() {
    }

    public static Picker image(Context context) {
        return new Picker(context);
    }

    public static class Picker {
        private final Context context;
        private int requestCode;
        private int selectCount = 1;
        private boolean camera;
        private Widget widget;
        private Action<ArrayList<AlbumFile>> result;
        private Action<String> cancel;

        Picker(Context context) {
            this.context = context;
        }

        /**
         * This stub returns the same picker and changes nothing; the dialog always allows several
         * choices up to selectCount. Album's multipleChoice() instead returns a distinct
         * multiple-choice builder.
         */
        public Picker multipleChoice() {
            return this;
        }

        public Picker requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Picker camera(boolean camera) {
            this.camera = camera;
            return this;
        }

        /**
         * The count is ignored in this stub, which lists file names in a dialog, unlike Album,
         * which uses it to set how many columns its picture grid has.
         */
        public Picker columnCount(int count) {
            return this;
        }

        public Picker selectCount(int count) {
            selectCount = count;
            return this;
        }

        public Picker widget(Widget widget) {
            this.widget = widget;
            return this;
        }

        public Picker onResult(Action<ArrayList<AlbumFile>> result) {
            this.result = result;
            return this;
        }

        public Picker onCancel(Action<String> cancel) {
            this.cancel = cancel;
            return this;
        }

        public void start() {
            final List<File> files = pictures();
            String[] names = new String[files.size()];
            for (int i = 0; i < names.length; i++) names[i] = files.get(i).getName();
            final boolean[] checked = new boolean[names.length];
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle(widget == null ? null : widget.getTitle())
                    .setMultiChoiceItems(names, checked, (dialog, which, isChecked) -> {
                        int count = 0;
                        for (boolean c : checked) if (c) count++;
                        if (isChecked && count > selectCount) {
                            checked[which] = false;
                            ((AlertDialog) dialog).getListView().setItemChecked(which, false);
                            Toast.makeText(context, "最多选择" + selectCount + "张", Toast.LENGTH_SHORT).show();
                        }
                    })
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        ArrayList<AlbumFile> chosen = new ArrayList<>();
                        for (int i = 0; i < checked.length; i++) {
                            if (checked[i]) chosen.add(new AlbumFile(files.get(i).getAbsolutePath()));
                        }
                        if (result != null) result.onAction(requestCode, chosen);
                    })
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.cancel())
                    .setOnCancelListener(dialog -> {
                        if (cancel != null) cancel.onAction(requestCode, "cancel");
                    });
            if (camera) builder.setNeutralButton("拍照", (dialog, which) -> CameraActivity.capture(context, this));
            if (names.length == 0) builder.setMessage("没有图片");
            builder.show();
        }

        void deliver(File picture) {
            if (picture == null) {
                if (cancel != null) cancel.onAction(requestCode, "cancel");
            } else if (result != null) {
                ArrayList<AlbumFile> taken = new ArrayList<>();
                taken.add(new AlbumFile(picture.getAbsolutePath()));
                result.onAction(requestCode, taken);
            }
        }

        private static List<File> pictures() {
            List<File> out = new ArrayList<>();
            for (String type : new String[]{Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM}) {
                File dir = Environment.getExternalStoragePublicDirectory(type);
                File[] entries = dir.listFiles();
                if (entries == null) continue;
                for (File entry : entries) {
                    File[] inner = entry.isDirectory() ? entry.listFiles() : new File[]{entry};
                    if (inner == null) continue;
                    for (File f : inner) {
                        String name = f.getName().toLowerCase();
                        if (f.isFile() && Arrays.asList("jpg", "jpeg", "png", "webp", "bmp", "gif")
                                .contains(name.substring(name.lastIndexOf('.') + 1))) {
                            out.add(f);
                        }
                    }
                }
            }
            out.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            return out;
        }
    }
}
