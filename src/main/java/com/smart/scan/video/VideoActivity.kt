/*
 * start() puts the URL in the KEY_URL extra and onCreate reads it back from the same key. onCreate
 * then hands it to the VideoView and starts playback at once, without waiting for the user.
 */
package com.smart.scan.video

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.MediaController
import android.widget.VideoView
import androidx.fragment.app.FragmentActivity
import appcontext.AppContextHolder
import com.smart.scan.R

/**
 * Plays one video, given by its URL, full screen with the system playback controls.
 */
class VideoActivity : FragmentActivity() {

    companion object {
        const val KEY_URL = "key_url"

        @JvmStatic
        fun start(url: String) {
            // start needs no Activity to call it; a non-Activity context can only start an
            // activity with FLAG_ACTIVITY_NEW_TASK, which is added below.
            val context = AppContextHolder.getContext()
            context.startActivity(
                Intent(context, VideoActivity::class.java)
                    .putExtra(KEY_URL, url)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video)
        val videoView = findViewById<VideoView>(R.id.video_view)
        videoView.setMediaController(MediaController(this))
        // A missing extra becomes an empty URI rather than a null one.
        videoView.setVideoURI(Uri.parse(intent.getStringExtra(KEY_URL) ?: ""))
        videoView.start()
    }
}
