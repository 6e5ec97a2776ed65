/*
 * Shows image files from local paths in a RecyclerView grid, each sized for three per row, and
 * acts on them in one of two modes chosen by the type string. In SETTING mode a tap toggles the
 * row's checkbox and writes the selected flag into its Images entry, so the list itself carries
 * the selection. In DOWNLOAD mode a tap on a .jpg entry opens an options dialog. Its four buttons
 * open the download screen, offer the file to a set-as chooser, pass it to AppUtils.shareImage, or
 * delete it after confirmation. Deletion goes through MediaStore from Android Q on and through
 * File.delete before that. The entry leaves the list only when the deletion succeeded.
 */
package app.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.sellarix.wallpaper.R;
import com.sellarix.wallpaper.activity.DownloadPhotoActivity;
import com.sellarix.wallpaper.model.Images;
import com.sellarix.wallpaper.model.Post;

import app.prefs.AppPreferences;
import app.util.AppUtils;

import java.io.File;
import java.util.ArrayList;

import com.bumptech.glide.request.RequestOptions;

public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private ArrayList<Images> images = new ArrayList<>();
    private Activity activity;
    /**
     * Matched case-insensitively against "DOWNLOAD" and "SETTING". Any other non-null value leaves
     * the checkbox and container as the layout defines them, and taps then do nothing.
     */
    private String type;
    /**
     * Chosen once from the theme preference: theme 1 takes the light placeholder, and any other
     * value takes the default one.
     */
    int placeholderRes;

    public ImageAdapter(Activity activity, ArrayList<Images> images, String type) {
        this.images = images;
        this.activity = activity;
        this.type = type;

        if (1 == AppPreferences.getInstance(activity).getAppTheme()) {
            placeholderRes = R.drawable.placeholder_light;
        } else {
            placeholderRes = R.drawable.placeholder;
        }

    }

    @Override
    public int getItemCount() {
        // Requires a non-null list.
        return images.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        ImageViewHolder imageHolder = (ImageViewHolder) holder;
        imageHolder.itemView.setTag(position);
        final Images image = images.get(position);

        // The path must be non-null, since new File(null) throws before the try below.
        File file = new File(image.getPath());
        try {
            Uri uri = null;
            // For a file missing from disk, only the image is cleared and the checkbox set.
            if (file.exists()) {

                // From Android N on, the file is loaded through a FileProvider content Uri with
                // the authority packageName + ".provider", the same Uri form onShareClick hands to
                // other apps. Older versions use a plain file Uri.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(activity
                            , activity.getPackageName() + ".provider", file);
                } else {
                    uri = Uri.fromFile(file);
                }
                // Shows placeholderRes while loading and error_image if the load fails.
                Glide.with(activity).load(uri)
                        .apply(new RequestOptions().placeholder(placeholderRes).error(R.mipmap.error_image))
                        .into(imageHolder.image);


                // The checkbox mirrors the entry's selected flag, so a recycled row never keeps
                // another entry's tick.
                if (image.isSelected()) {
                    imageHolder.checkBox.setChecked(true);
                } else {
                    imageHolder.checkBox.setChecked(false);
                }

                // Both modes enable the container because only its listener reacts to taps.
                if (type != null) {
                    if (type.equalsIgnoreCase("DOWNLOAD")) {
                        imageHolder.checkBox.setVisibility(View.GONE);
                        imageHolder.container.setClickable(true);
                        imageHolder.container.setEnabled(true);

                    } else if (type.equalsIgnoreCase("SETTING")) {
                        imageHolder.checkBox.setVisibility(View.VISIBLE);
                        imageHolder.container.setClickable(true);
                        imageHolder.container.setEnabled(true);

                    }
                }
            } else {
                // A recycled row keeps nothing of the entry it showed before.
                Glide.with(activity).clear(imageHolder.image);
                imageHolder.checkBox.setChecked(image.isSelected());
            }
        } catch (Exception e) {
            // Any failure, such as FileProvider rejecting a path outside its configured roots,
            // goes to Crashlytics, and the row stays as far as binding got.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false);
        return new ImageViewHolder(view);
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public View itemView;

        public ImageView image;
        CheckBox checkBox;
        RelativeLayout container;

        public ImageViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            image = itemView.findViewById(R.id.iv_image);

            // Each image takes a third of the screen width after 15dp of gaps, at a 1.78 height
            // ratio. On a 1080px screen at density 3, 15dp is 45px, so the width is (1080 - 45) /
            // 3 = 345 and the height is (int)(345 * 1.78) = 614.
            int width = (AppUtils.getScreenWidth(activity) - AppUtils.dpToPx(activity, 15)) / 3;
            int height = (int) (width * 1.78);
            FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(width, height);
            image.setLayoutParams(layoutParam);

            checkBox = itemView.findViewById(R.id.checkbox);
            // A non-clickable checkbox does not consume the touch, so a tap on it reaches the
            // container, whose listener does the toggling.
            checkBox.setClickable(false);
            container = itemView.findViewById(R.id.Lcontainer);
            container.setOnClickListener(v -> onItemClick(v));

        }

        private void onItemClick(View v) {

            if (type.equalsIgnoreCase("SETTING")) {
                // Flips the checkbox, then stores the new state in the entry at the adapter
                // position so it survives rebinding. The setChecked calls inside each branch
                // repeat the state just set.
                checkBox.setChecked(!checkBox.isChecked());
                if (checkBox.isChecked()) {
                    checkBox.setChecked(true);
                    images.get(getAdapterPosition()).setSelected(true);
                } else {
                    checkBox.setChecked(false);
                    images.get(getAdapterPosition()).setSelected(false);
                }
            } else if (type.equalsIgnoreCase("DOWNLOAD") && images.get(getAdapterPosition()).getPath().contains(".jpg")) {
                showOptionsDialog(getLayoutPosition());
            }


        }
    }

    /**
     * Each of the four handlers dismisses the dialog first and then acts on the entry at pos,
     * which was fixed when the dialog opened.
     */
    private void showOptionsDialog(final int pos) {

        final Dialog optionDialog = new Dialog(activity);
        optionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        optionDialog.setContentView(R.layout.layout_dialog_options);
        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        optionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));


        View download = optionDialog.findViewById(R.id.download);
        View share = optionDialog.findViewById(R.id.share);
        View save = optionDialog.findViewById(R.id.save);
        View delete = optionDialog.findViewById(R.id.delete);

        download.setOnClickListener(v ->  onDownloadClick(optionDialog, pos, v));

        share.setOnClickListener(v -> onShareClick(optionDialog, pos, v));

        save.setOnClickListener(v -> onSaveClick(optionDialog, pos, v));

        delete.setOnClickListener(v -> onDeleteClick(optionDialog, pos, v));

        optionDialog.show();

    }

    /**
     * Wraps the local path in a Post's download field and opens DownloadPhotoActivity with it
     * under the "post" extra; putExtra accepts Post only because it is Parcelable or Serializable.
     */
    private void onDownloadClick(Dialog optionDialog, int pos, View v) {
        optionDialog.dismiss();
        Post post = new Post();
        post.setDownload(images.get(pos).getPath());

        Intent intent = new Intent(activity, DownloadPhotoActivity.class);
        intent.putExtra("post", post);
        activity.startActivity(intent);

    }

    private void onShareClick(Dialog optionDialog, int pos, View v) {
        optionDialog.dismiss();
        String path = images.get(pos).getPath();
        if (path != null) {
            try {
                if (!TextUtils.isEmpty(path)) {
                    final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    File file = new File(path);
                    Uri uri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
                    } else {
                        uri = Uri.fromFile(file);
                    }
                    intent.setDataAndType(uri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    activity.startActivity(Intent.createChooser(intent, "Set as:"));
                }
            } catch (Exception e) {
                Toast.makeText(activity, "Exception generated " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * The save button passes the path and the share_wall string to AppUtils.shareImage.
     */
    private void onSaveClick(Dialog optionDialog, int pos, View v) {
        optionDialog.dismiss();
        AppUtils.shareImage(activity, activity.getString(R.string.share_wall),
                images.get(pos).getPath());
    }

    private void onDeleteClick(Dialog optionDialog, final int pos, View v) {
        optionDialog.dismiss();
        confirmDelete(pos);
    }

    /**
     * The body runs only after the user confirms in AppUtils.showConfirmAlert. The position was
     * fixed earlier, so it must still index the same entry when the user confirms.
     */
    private void confirmDelete(final int position) {
        AppUtils.showConfirmAlert(activity, activity.getString(R.string.confirm_title),
                activity.getString(R.string.confirm_desc), new AppUtils.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        boolean deleted = false;
                        File file = new File(images.get(position).getPath());
                        if (file.exists()) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                // Look up the image's MediaStore id by its file path.

                                final String[] imageProjection = {MediaStore.Images.Media._ID};
                                // Matches the DATA column, which holds the file's path, against
                                // the entry's path to find its MediaStore row.
                                final String imageSelection = MediaStore.Images.Media.DATA + " = ?";

                                String[] selectionArgsImage = new String[]{images.get(position).getPath()};

                                ContentResolver contentResolver = activity.getContentResolver();
                                Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageProjection, imageSelection, selectionArgsImage, null);


                                // Without a matching row, deleted stays false, so the list is left
                                // unchanged and no message is shown.
                                if (cursor != null && cursor.moveToFirst()) {
                                    int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                                    long imageId = cursor.getLong(idColumn);
                                    Uri imageUri = ContentUris.withAppendedId(
                                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId);
                                    // Remove the file from the MediaStore. Only the images that
                                    // this install saved may be deleted; one saved before a
                                    // reinstall stays, and its row with it.
                                    try {
                                        // delete returns the number of rows removed; any count
                                        // above zero counts as success.
                                        if (contentResolver.delete(imageUri, null, null) > 0) {
                                            deleted = true;
                                        }
                                    } catch (SecurityException e) {
                                        Toast.makeText(activity, "File Not Deleted", Toast.LENGTH_SHORT).show();
                                    }
                                }
                                if (cursor != null) cursor.close();

                            } else {
                                // Before Q the file is removed directly, and File.delete's boolean
                                // result decides success.
                                deleted = file.delete();
                            }


                            // The entry is removed only on success, and notifyItemRemoved updates
                            // just that row; each later entry moves up one position.
                            if (deleted) {
                                images.remove(position);
                                notifyItemRemoved(position);
                            }
                        } else {
                            // The entry stays in the list even though its file is gone.
                            Toast.makeText(activity, "File Not Exist", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
