/*
 * Shows either an image or a text label in one frame, never both. Both start hidden, and setText
 * decides which one appears.
 */
package com.jalnelia.aclass.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import com.lanrivex.res.databinding.CustomImageTextViewBinding

class CustomImageTextView : FrameLayout {

    lateinit var binding: CustomImageTextViewBinding

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = CustomImageTextViewBinding.inflate(LayoutInflater.from(context), this, true)
        binding.customIv.visibility = View.GONE
        binding.customTv.visibility = View.GONE
    }

    /**
     * This only swaps the drawable; the image becomes visible only when setText receives empty
     * text.
     */
    fun setImageRes(@DrawableRes resId: Int){
        binding.customIv.setImageResource(resId)
    }

    fun setText(txt: String){
        // Empty text shows the image and hides the label; any other text replaces the label and
        // hides the image.
        if(TextUtils.isEmpty(txt)){
            binding.customIv.visibility = View.VISIBLE
            binding.customTv.visibility = View.GONE
        }else{
            binding.customTv.text = txt
            binding.customIv.visibility = View.GONE
            binding.customTv.visibility = View.VISIBLE
        }
    }
}
