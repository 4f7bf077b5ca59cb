/*
 * Builds a custom toast from the cooking_a_toast layout, filling in the background colour, icon,
 * message text and text colour the caller gives it. The toast is returned without being shown, so
 * the caller must call show().
 */
package com.obnedor.utillies

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.obtetra.synergy.R

class CookingAToast {
    companion object{
        fun cooking(context: Context, message_to_show: CharSequence?, text_color: Int, background: Int, icon_toast: Int, duration: Boolean, gravity:Int): Toast? {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val layout = inflater.inflate(R.layout.cooking_a_toast,null)
            // background is a colour value, while icon_toast is a drawable resource id.
            layout.setBackgroundColor(background)
            val icon =  layout.findViewById<AppCompatImageView>(R.id.icon)
            icon.setImageResource(icon_toast)
            val message = layout.findViewById<AppCompatTextView>(R.id.message)
            message.text = message_to_show
            message.setTextColor(text_color)

            val toast = Toast(context)
            toast.view = layout
            // Adding FILL_HORIZONTAL stretches the toast across the width. For example,
            // Gravity.TOP gives a full-width banner at the top edge with no offset.
            toast.setGravity(gravity or Gravity.FILL_HORIZONTAL,0,0)

            // true selects LENGTH_LONG and false selects LENGTH_SHORT.
            if(duration){
                toast.duration = Toast.LENGTH_LONG
            }else{
                toast.duration = Toast.LENGTH_SHORT
            }

            return toast

        }
    }
}
