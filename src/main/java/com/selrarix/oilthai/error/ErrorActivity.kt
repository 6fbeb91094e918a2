package com.selrarix.oilthai.error

import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import com.selrarix.oilthai.MyApplication
import com.selrarix.oilthai.R

/**
 * Opened by SlashActivity when the prices could not be loaded at start.
 */
class ErrorActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_error)
        findViewById<TextView>(R.id.txt_error).typeface = MyApplication.typeface
    }
}
