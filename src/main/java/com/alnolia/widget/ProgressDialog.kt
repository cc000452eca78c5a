/*
 * Shows a modal progress dialog with a fixed message. The text is read only in onCreate, which
 * runs once per instance, so changing text after the first show leaves the label as it was.
 */
package com.alnolia.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView

import com.alnolia.R

class ProgressDialog(var mContext: Context, var text: String) : Dialog(mContext, R.style.LoadingTheme) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_progress, null))
        // The back key and outside touches cannot close it. Only dismissDialog or dismiss can.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        val tvText = findViewById<TextView>(R.id.dialogText)
        tvText.setText(text)
    }

    fun showDialog() {
        if (!isShowing)
            show()
    }

    fun dismissDialog() {
        if (isShowing)
            dismiss()
    }
}
