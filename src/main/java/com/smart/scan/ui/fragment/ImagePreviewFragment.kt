/*
 * Shows one picker image at full size on a black background, scaled to fit. The image is looked up
 * in ImagePickViewModel by the position stored in the fragment arguments. Tapping it sets the view
 * model's preview flag to false through showPreview.
 */
package com.smart.scan.ui.fragment

import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.lib.base.util.ktx.bindViewModel
import com.smart.scan.ui.viewmodel.ImagePickViewModel

/** Full view of one image of the picker (by position in the shown list); a tap closes it. */
class ImagePreviewFragment : Fragment() {
    private val viewModel by bindViewModel(ImagePickViewModel::class.java)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val image = ImageView(inflater.context)
        image.setBackgroundColor(Color.BLACK)
        image.scaleType = ImageView.ScaleType.FIT_CENTER
        // The position indexes the images of the folder currently shown. An out-of-range position
        // leaves only the black background.
        viewModel.imageAt(requireArguments().getInt(KEY_POSITION))?.let {
            image.setImageBitmap(BitmapFactory.decodeFile(it.filePath))
        }
        image.setOnClickListener { viewModel.showPreview(false) }
        return image
    }

    companion object {
        private const val KEY_POSITION = "position"

        @JvmStatic
        fun newInstance(position: Int) = ImagePreviewFragment().apply {
            // The position is kept in the arguments so it is still there when the fragment is
            // recreated.
            arguments = Bundle().apply { putInt(KEY_POSITION, position) }
        }
    }
}
