package com.landemex.main.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView

import com.landemex.main.R
import com.landemex.main.activity.BaseTitleActivity

/**
 * Edits one line of text: the caller gives the title, hint, current text and optionally a regex
 * with the message shown when the input does not match it. Saving returns RESULT_OK with the
 * trimmed text under [textKey].
 */
class EditTextActivity : BaseTitleActivity() {

    companion object {
        const val titleKey = "edit_text_title"
        const val hintKey = "edit_text_hint"
        const val textKey = "edit_text_text"
        const val errorKey = "edit_text_error"
        const val regexKey = "edit_text_regex"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_text)
        findViewById<TextView>(R.id.txt_center).text = intent.getStringExtra(titleKey)
        findViewById<EditText>(R.id.edt_content).run {
            hint = intent.getStringExtra(hintKey)
            setText(intent.getStringExtra(textKey))
            // Puts the cursor after the given text.
            setSelection(text.length)
        }
        findViewById<TextView>(R.id.txt_end).run {
            text = "保存"
            setOnClickListener { save() }
        }
    }

    private fun save() {
        // Trimmed before matching and returning, so leading or trailing spaces neither fail the
        // regex nor come back.
        val text = findViewById<EditText>(R.id.edt_content).text.toString().trim()
        val regex = intent.getStringExtra(regexKey)
        // matches() tests the whole text, not a substring. With no regex any text is accepted,
        // including empty text.
        if (regex != null && !regex.toRegex().matches(text)) {
            // Used when the caller gave no error message.
            show(intent.getStringExtra(errorKey) ?: "格式不正确")
            return
        }
        // The text comes back under the same key it came in with.
        setResult(Activity.RESULT_OK, Intent().putExtra(textKey, text))
        finish()
    }
}
