/*
 * Previews one image or video received through a share intent and lets the user apply it as a
 * wallpaper. onCreate sets the layout and banner, then asks for media-read permission. Only after
 * permission is granted does initViews turn the shared URI into a file path, choose image or video
 * by extension, and wire up the buttons. Images go to a chooser dialog for the home screen, the
 * lock screen or both, through WallpaperManager streams. Videos have their path saved to
 * preferences and are handed to the system live wallpaper picker for VideoWallpaperService.
 * filePath, mediaUri, isImage and videoView are shared state that these steps set and later read,
 * and the lifecycle callbacks pause and restart the looping, muted preview.
 */
package com.sellarix.wallpaper.activity

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.app.Dialog
import android.app.WallpaperInfo
import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView
import app.prefs.AppPreferences
import app.ui.BillingActivity
import app.util.AppUtils
import app.util.UriPathResolver
import prefs.Prefs
import com.applovin.mediation.ads.MaxAdView
import com.bumptech.glide.Glide
import com.sellarix.wallpaper.R
import com.sellarix.wallpaper.VideoWallpaperService
import com.sellarix.wallpaper.WallpaperApplication
import com.sellarix.wallpaper.edge.livewallpaper.MyWallpaperService
import com.sellarix.wallpaper.edge.livewallpaper.MyWallpaperWindowMService
import callback.PermissionListener
import permission.PermissionRequest
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.net.URISyntaxException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class SetWallpaperActivity : BillingActivity(), View.OnClickListener {
    private lateinit var prefs: AppPreferences
    lateinit var imagePreview: ImageView
    lateinit var setButtonLayout: LinearLayout
    lateinit var bottomBar: RelativeLayout
    private var clockPanel: RelativeLayout? = null
    private var optionsPanel: RelativeLayout? = null
    lateinit var backButton: ImageView
    lateinit var closeButton: ImageView
    lateinit var clockCheckBox: CheckBox
    lateinit var titleView: TextView
    lateinit var fileNameView: TextView
    lateinit var timeView: TextView
    lateinit var dateView: TextView
    /**
     * Absolute path of the shared file. It stays empty when no ACTION_SEND intent arrived or when
     * path resolution threw, and every set action reads it.
     */
    var filePath = ""
    var mediaUri: Uri? = null
    /**
     * Checked as lowercase suffixes of the file name, so "IMG.JPG" counts as an image, and any
     * other name is treated as video.
     */
    private val supportedExtensions = arrayOf("jpg", "png", "gif", "jpeg")
    /**
     * Set to null after an image preview loads, so that onResume and onPause skip the video path
     * from then on.
     */
    private var videoView: VideoView? = null
    private var currentWallpaper: WallpaperInfo? = null
    /**
     * Picks the set action: true opens the home/lock/both dialog, and false goes to the live
     * wallpaper flow.
     */
    var isImage: Boolean = false
    private var isPlaying = false

    /**
     * Scans the running-services list in order, comparing fully qualified class names. The loop
     * stops at the first match or at the end of the list, so an empty list returns false.
     */
    private fun isServiceRunning(serviceClass: Class<*>): Boolean {
        var serviceCount: Int
        val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        val runningServices = activityManager.getRunningServices(Integer.MAX_VALUE)
        var found = false
        var i = 0
        while (true) {
            serviceCount = runningServices.size
            if (i >= serviceCount || found) {
                return found
            }
            if (serviceClass.name == runningServices[i].service.className) {
                found = true
            }
            i++
        }
    }

    private fun setLiveWallpaper() {
        currentWallpaper =
            WallpaperManager.getInstance(this).wallpaperInfo
        // If VideoWallpaperService is already the active live wallpaper, the picker is not opened.
        // On confirm, the new path is stored, both overlay services are stopped, and the method
        // returns.
        if (currentWallpaper != null && currentWallpaper!!.component.className
                .equals(
                    VideoWallpaperService::class.java.canonicalName
                )
        ) {
            AppUtils.showConfirmAlert(
                this,
                getString(R.string.str_dialog_update),
                getString(R.string.str_dialog_content),
                object : AppUtils.ConfirmCallback {
                    override fun onConfirm() {
                        prefs.setVideoWallpaper(filePath)
                        stopWindowWallpaper()
                        stopLiveWallpaper()
                    }
                }
            )
            return
        }

        try {
            // The file is copied into Pictures and its path is stored before the system preview
            // for VideoWallpaperService is requested. An exception from the copy or from the
            // launch falls through to the older chooser action below.
            AppUtils.copyFileToPictures(this, File(filePath))
            prefs.setVideoWallpaper(filePath)
            val intent = Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
            intent.action = WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER
            intent.putExtra(
                WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                ComponentName(this, VideoWallpaperService::class.java)
            )
            startActivityForResult(intent, 200)
        } catch (e: Exception) {
            e.printStackTrace()
            // Fallback that uses the generic live wallpaper chooser action with the same component
            // extra. If that also fails to start, a generic error toast is shown.
            try {
                val intent = Intent("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER")
                    .putExtra(
                        WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                        ComponentName(this, VideoWallpaperService::class.java)
                    ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivityForResult(
                    intent,
                    200
                )
            } catch (e2: Exception) {
                Toast.makeText(this, R.string.str_msg_error, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Hides the image view, starts the video, and records the path as the temporary video
     * wallpaper. onResume calls this again, so the preview restarts each time the activity comes
     * back.
     */
    private fun playVideo() {
        imagePreview.visibility = View.GONE
        videoView!!.visibility = View.VISIBLE
        videoView!!.setVideoURI(mediaUri)
        videoView!!.requestFocus()
        // Looping and zero volume can only be set on the MediaPlayer, which is available once
        // preparation finishes.
        videoView!!.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
            override fun onPrepared(mediaPlayer: MediaPlayer) {
                mediaPlayer.isLooping = true
                mediaPlayer.setVolume(0f, 0f)
            }
        })
        videoView!!.start()

        prefs.setVideoWallpaperTemp(filePath)
    }

    /**
     * Runs only from the permission-granted callback, so the lateinit views stay unset until then.
     * The !! on each lookup throws if the layout lacks that id.
     */
    fun initViews() {
        timeView = findViewById(R.id.txt_time)!!
        dateView = findViewById(R.id.txt_date)!!
        backButton = findViewById(R.id.btn_back)!!
        closeButton = findViewById(R.id.btn_close_clock)!!
        titleView = findViewById(R.id.txt_title)!!
        bottomBar = findViewById(R.id.rl_bottom_bar)!!
        setButtonLayout = findViewById(R.id.ln_set_wallpaper_botton_bar)!!
        fileNameView = findViewById(R.id.txt_file_name)!!
        clockCheckBox = findViewById(R.id.checkbox)!!
        imagePreview = findViewById(R.id.img_preview)!!
        clockPanel = findViewById(R.id.panel_choose_clock)
        optionsPanel = findViewById(R.id.panel_choose_clock2)
        videoView = findViewById(R.id.vv_preview)
        // Only a shared stream is handled. With any other action, or none, the preview and
        // filePath stay empty, but the listeners below are still attached.
        if (getIntent().getAction() != null) {
            if (getIntent().getAction() == Intent.ACTION_SEND) {
                mediaUri = getIntent().getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
                try {
                    filePath = UriPathResolver.getFilePath(this, mediaUri)

                    try {
                        // isImageFile also writes the file name into fileNameView as a side
                        // effect.
                        if (isImageFile(File(filePath).name)) {
                            isImage = true
                            imagePreview.visibility = View.VISIBLE
                            videoView!!.visibility = View.GONE
                            Glide.with(this).load(filePath).into(imagePreview)
                            videoView = null //release video view for efficient memory
                        } else {
                            isImage = false
                            playVideo()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } catch (e: URISyntaxException) {
                    e.printStackTrace()
                    Toast.makeText(this, "" + e.message, Toast.LENGTH_SHORT).show()
                }
            }
        }

        // Works as a one-shot button. When checked, it fills in the current time and date, swaps
        // the options panel for the clock panel, and unchecks itself so the next tap fires again;
        // the unchecked callback is ignored.
        clockCheckBox.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(
                compoundButton: CompoundButton,
                isChecked: Boolean
            ) {
                if (isChecked) {
                    updateClock()
                    clockPanel!!.visibility = View.VISIBLE
                    optionsPanel!!.visibility = View.GONE
                    clockCheckBox.isChecked = false
                }
            }
        })

        // The action depends on isImage as set in initViews. With no shared file, isImage is false
        // and the live wallpaper flow runs with an empty filePath.
        setButtonLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (isImage) {
                    showSetDialog(this@SetWallpaperActivity, filePath)
                } else {
                    setLiveWallpaper()
                }
            }
        })
        // The back and close buttons both go through onBackPressed, so while the clock panel is
        // open they close it instead of finishing the activity.
        backButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onBackPressed()
            }
        })
        closeButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onBackPressed()
            }
        })
    }

    /**
     * Example: "beach.PNG" lowercases to "beach.png" and matches "png", so the result is true,
     * while "clip.mp4" matches nothing and the result is false.
     */
    fun isImageFile(fileName: String): kotlin.Boolean {
        fileNameView.text = fileName
        for (extension in supportedExtensions) {
            if (fileName.lowercase().endsWith(extension)) {
                return true
            }
        }
        return false
    }

    /**
     * Each option dismisses the dialog first, and a missing file shows a toast. Home and lock open
     * a FileInputStream for setStreamWallpaper, while both calls setImageWallpaper, which reads
     * the activity's filePath field rather than this parameter.
     */
    fun showSetDialog(activity: Activity?, filePath: String) {
        val dialog = Dialog(activity!!)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.layout_dialog_chooser)
        // The window is fully transparent, so only the dialog layout's own background shows.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val homeScreen = dialog.findViewById<View>(R.id.tv_homescreen) as TextView
        val lockScreen = dialog.findViewById<View>(R.id.tv_lockscreen) as TextView
        val both = dialog.findViewById<View>(R.id.tv_both) as TextView
        homeScreen.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dialog.dismiss()
                val f = File(filePath)
                if (f.exists()) {
                    try {
                        setStreamWallpaper(this@SetWallpaperActivity, FileInputStream(f), true)
                    } catch (e1: FileNotFoundException) {
                        e1.printStackTrace()
                    }
                } else {
                    Toast.makeText(activity, "File is not supported", Toast.LENGTH_SHORT).show()
                }
            }
        })
        lockScreen.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dialog.dismiss()
                val f = File(filePath)
                if (f.exists()) {
                    try {
                        setStreamWallpaper(this@SetWallpaperActivity, FileInputStream(f), false)
                    } catch (e1: FileNotFoundException) {
                        e1.printStackTrace()
                    }
                } else {
                    Toast.makeText(this@SetWallpaperActivity, "File is not supported", Toast.LENGTH_SHORT).show()
                }
            }
        })
        both.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dialog.dismiss()
                if (File(filePath).exists()) {
                    setImageWallpaper()
                } else {
                    Toast.makeText(activity, "File is not supported", Toast.LENGTH_SHORT).show()
                }
            }
        })
        dialog.show();
    }

    /**
     * Formats the current moment once in the default locale: 24-hour hours and minutes, plus a
     * short weekday, month and day. The text does not refresh while the panel stays open.
     */
    fun updateClock() {
        val calendar = Calendar.getInstance()
        val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
        val dateFormat = SimpleDateFormat("E, MMM dd", Locale.getDefault())
        val time = timeFormat.format(calendar.time)
        val date = dateFormat.format(calendar.time)
        dateView.text = date
        timeView.text = time
    }

    /**
     * On API 24 and newer, the stream is written only to the system (home) wallpaper or only to
     * the lock wallpaper, with a null crop hint and backup allowed. Older releases cannot target a
     * single screen, so both branches fall back to setImageWallpaper.
     */
    fun setStreamWallpaper(activity: Activity, inputStream: InputStream?, isHome: Boolean) {
        if (isHome) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    WallpaperManager.getInstance(activity).setStream(
                        inputStream,
                        null,
                        true,
                        WallpaperManager.FLAG_SYSTEM
                    )
                    Toast.makeText(activity, "Set Home Wallpaper Successfully ", Toast.LENGTH_SHORT)
                        .show()
                } else {
                    setImageWallpaper()
                }
            } catch (e1: IOException) {
                e1.printStackTrace()
                Toast.makeText(activity, "Lock screen walpaper not supported", Toast.LENGTH_SHORT)
                    .show()
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                WallpaperManager.getInstance(activity)
                    .setStream(inputStream, null, true, WallpaperManager.FLAG_LOCK)
                Toast.makeText(
                    activity,
                    "Set Lock Screen Wallpaper Successfully",
                    Toast.LENGTH_SHORT
                ).show()
            } catch (e1: IOException) {
                e1.printStackTrace()
                Toast.makeText(activity, "Lock screen walpaper not supported", Toast.LENGTH_SHORT)
                    .show()
            }
        } else {
            setImageWallpaper()
        }
    }

    /**
     * Uses the single-argument setStream with no target flag. It reads the filePath field, closes
     * the stream in finally, and shows the exception message for both open and write failures.
     */
    fun setImageWallpaper() {
        val f = File(filePath)
        if (f.exists()) {
            var inputStream: FileInputStream? = null
            var wallpaperManager: WallpaperManager? = null
            try {
                inputStream = FileInputStream(f)
                wallpaperManager = WallpaperManager.getInstance(this)
            } catch (e1: FileNotFoundException) {
                e1.printStackTrace()
                Toast.makeText(this, "" + e1.message, Toast.LENGTH_SHORT).show()
                return
            }
            try {
                if (wallpaperManager != null) {
                    wallpaperManager.setStream(inputStream)
                }
                Toast.makeText(this, "Set Wallpaper Successfully", Toast.LENGTH_SHORT).show()
            } catch (e1: IOException) {
                e1.printStackTrace()
                Toast.makeText(this, "" + e1.message, Toast.LENGTH_SHORT).show()
            } finally {
                inputStream?.close()
            }
        } else {
            Toast.makeText(this, "File is not supported", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Clears the overlay-enabled preference first, so it ends up false even when the service is
     * not running. It then sends a stop intent only if the service appears in the running list;
     * stopWindowWallpaper does the same for the window service.
     */
    fun stopLiveWallpaper() {
        Prefs.putBoolean(
        Prefs.OVERLAY_SERVICE_ENABLED,
            false,
            this
        )
        if (isServiceRunning(MyWallpaperService::class.java)) {
            val intent = Intent(
                this,
                MyWallpaperService::class.java
            )
            intent.action = "test.action.stop"
            stopService(intent)
        }
    }

    fun stopWindowWallpaper() {
        Prefs.putBoolean(
        Prefs.OVERLAY_SERVICE_ENABLED,
            false,
            this
        )
        if (isServiceRunning(MyWallpaperWindowMService::class.java)) {
            val intent = Intent(
            this,
                MyWallpaperWindowMService::class.java
            )
            intent.action = "test.action.stop"
            stopService(intent)
        }
    }


    /**
     * Back works on two levels: with the clock panel showing, it brings the options panel back,
     * and otherwise the activity finishes. Both panels come from the same initViews lookup.
     */
    override fun onBackPressed() {
        if (clockPanel != null && clockPanel!!.visibility == View.VISIBLE) {
            clockPanel!!.visibility = View.GONE
            optionsPanel!!.visibility = View.VISIBLE
        } else {
            finish()
        }
    }

    /**
     * Declared for the click listener interface but matches no ids, so it does nothing, and the
     * buttons use their own listeners.
     */
    override fun onClick(v: View) {
        when (v.id) {
            else -> {}
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_set_wallpaper)
        // FLAG_LAYOUT_NO_LIMITS lets the preview extend under the system bars.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
        applySystemUiTheme(this)
        prefs = AppPreferences.getInstance(this)
        val adView = findViewById<MaxAdView>(R.id.adView2)
        loadBannerAd(adView)

        // Init permission
        val permissionListener: PermissionListener = object : PermissionListener {
            // Views are set up only when permission is granted, so a denial leaves the screen with
            // no preview and no button listeners.
            override fun onPermissionGranted() {
                initViews()
            }

            override fun onPermissionDenied(deniedPermissions: List<String>) {
                Toast.makeText(this@SetWallpaperActivity, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show()
            }
        }
        val rationale = getString(R.string.permission_message) + "\n\n" + getString(R.string.permission_allow_readexternal)
        val permissionBuilder = PermissionRequest.builder()
            .setRationaleMessage(rationale)
            .setListener(permissionListener)
            .setDeniedMessage(
                """If you reject permission,you can not use this service

Please turn on permissions at [Setting] > [Permission]"""
            )
        // On Android 13 and newer only READ_MEDIA_IMAGES is requested, and older releases ask for
        // both read and write external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionBuilder.setPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        } else {
            permissionBuilder.setPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
            );

        }
        permissionBuilder.check();
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_list, menu)
        return true
    }

    /**
     * Drops the video view and the application's cached and preview bitmaps before forcing garbage
     * collection through AppUtils.
     */
    override fun onDestroy() {
        super.onDestroy()
        videoView = null
        (application as WallpaperApplication).cachedBitmap = null
        (application as WallpaperApplication).previewBitmap = null
        AppUtils.forceGc(true)

    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(menuItem)
    }

    override fun onPause() {
        super.onPause()
        try {
            // An IllegalStateException from the player is printed and ignored, so a lifecycle
            // change does not crash the activity.
            if (videoView != null) videoView?.pause()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }


    override fun onResume() {
        super.onResume()
        try {
            // Restarts the preview whenever a video view is still held, which also rewrites the
            // temporary video wallpaper path. Before initViews has run, videoView is null and this
            // is skipped.
            if (videoView != null) playVideo()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

}
