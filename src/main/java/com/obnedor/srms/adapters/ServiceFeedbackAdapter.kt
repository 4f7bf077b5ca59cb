/*
 * Shows one feedback row per Service_Feedback_Model with its evaluation text, a remark field and a
 * rating bar, and writes the user's edits straight back into the model objects. Rows with a
 * non-empty feedback_id are enabled and get a fresh remark watcher tied to that row's model; other
 * rows are disabled and get none. Both listeners are attached before the text and rating are
 * filled in, so refilling a row can itself rewrite the model.
 */
package com.obnedor.srms.adapters

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView

import com.obtetra.synergy.R
import com.obnedor.srms.models.field_visit.Service_Feedback_Model

class ServiceFeedbackAdapter(var context: Context, var mArrayList: List<Service_Feedback_Model>?) : BaseAdapter() {


    var mlLayoutInflater: LayoutInflater

    init {
        this.mlLayoutInflater = LayoutInflater.from(context)
    }

    override fun getCount(): Int {
        return if (mArrayList == null) {
            0
        } else {
            mArrayList!!.size
        }
    }

    /**
     * Unlike getCount, this assumes the list is non-null.
     */
    override fun getItem(position: Int): Any {


        return mArrayList!![position]
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {

        var convertView = convertView
        var viewHolder: ViewHolderItem
        if (convertView == null) {
            convertView = mlLayoutInflater.inflate(R.layout.service_feedback_adapter, null)
            viewHolder = ViewHolderItem(convertView)
            convertView!!.tag = viewHolder
        } else {
            viewHolder = convertView.tag as ViewHolderItem
        }

        val feedback = mArrayList!![position]

        // The view may have shown another row: its watcher goes, so this row's text reaches this row's model only.
        viewHolder.remark_et.removeTextChangedListener(viewHolder.remarkWatcher)
        // A null or empty feedback_id leaves the row read-only, with no remark watcher attached.
        if(feedback.feedback_id != null && feedback.feedback_id!!.length > 0) {
            viewHolder.question_label_tv.isEnabled = true
            viewHolder.remark_et.isEnabled = true
            viewHolder.questionRatingBar.isEnabled = true

            viewHolder.remarkWatcher = object :TextWatcher{
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable) {
                    // Trimming drops spaces and every character at or below the space code point,
                    // so "  ok \n" is stored as "ok" and blank input as an empty string.
                    if(s.toString().trim({ it <= ' ' }).length > 0){
                        feedback.remark = s.toString().trim({ it <= ' ' })
                    }else{
                        feedback.remark = ""
                    }

                }

            }
            viewHolder.remark_et.addTextChangedListener(viewHolder.remarkWatcher)

        } else {
            viewHolder.question_label_tv.isEnabled = false
            viewHolder.remark_et.isEnabled = false
            viewHolder.questionRatingBar.isEnabled = false
        }


        // Assigning this replaces the listener left by the view's previous row; it stores the
        // rating as float text, so a rating of 4 is kept as "4.0".
        viewHolder.questionRatingBar.onRatingBarChangeListener = RatingBar.OnRatingBarChangeListener { ratingBar, rating, fromUser ->
            feedback.rating = rating.toString()
        }


        viewHolder.question_label_tv.text = feedback.evaluation
        // In an enabled row the new watcher already listens, so this setText stores the trimmed
        // text back: " ok " becomes "ok" and a null remark becomes "". A disabled row has no
        // watcher, and its remark stays as it is.
        viewHolder.remark_et.setText(feedback.remark)

        // A stored rating must parse as a float or toFloat throws; when the assignment changes the
        // bar's value, the listener above fires and rewrites the string, so "4" comes back as
        // "4.0".
        if(feedback.rating != null && feedback.rating!!.length > 0) {
            viewHolder.questionRatingBar.rating = feedback.rating!!.toFloat()
        } else {
            viewHolder.questionRatingBar.rating = 0f
        }





        return convertView
    }


    /**
     * Looks up the three widgets once per inflated view; remarkWatcher keeps the last watcher
     * added so that the next bind can remove it.
     */
    inner class ViewHolderItem(convertView: View?) {
        var question_label_tv: TextView = convertView!!.findViewById<TextView>(R.id.question_label_tv)
        var remark_et: EditText = convertView!!.findViewById<EditText>(R.id.remark_et)

        var questionRatingBar: RatingBar = convertView!!.findViewById<RatingBar>(R.id.questionRatingBar)
        var remarkWatcher: TextWatcher? = null
    }


    companion object {
        private val TAG = "SpecificationAdapter"
    }
}
