/*
 * Lists saved Wi-Fi passwords in a RecyclerView and lets the user copy or delete each one. Each
 * row shows the entry's title, its password and its time string, formatted as a numeric date with
 * year and time. The holder listens to its delete icon, its copy icon and the whole row. A click
 * reads the password at the holder's current position, then either deletes it through
 * WifiMyDatabaseHelper and from the in-memory list, or puts it on the system clipboard. The
 * adapter keeps the caller's list, so removals made here also change that list.
 */
package com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.format.DateUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.R
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.db.WifiMyDatabaseHelper
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.models.WifiModelSavePass

class WifiAdapterSavePassword(
    context: Context,
    list: MutableList<WifiModelSavePass>
) : RecyclerView.Adapter<WifiAdapterSavePassword.MyViewHolder>() {

    var context: Context
    var db: WifiMyDatabaseHelper
    var clipboardManager: ClipboardManager? = null
    private var list: MutableList<WifiModelSavePass> = ArrayList()

    init {
        this.context = context
        this.list = list
        db = WifiMyDatabaseHelper(this.context)
    }

    override fun onBindViewHolder(myViewHolder: MyViewHolder, i: Int) {
        myViewHolder.title.text = list[i].title
        myViewHolder.message.text = list[i].password
        // time is stored as a string, and toLong throws NumberFormatException unless it holds
        // decimal digits; formatDateTime then treats the result as milliseconds since the epoch.
        val parseLong: Long = list[i].time.toLong()
        myViewHolder.time.text =
            DateUtils.formatDateTime(
                context,
                parseLong,
                DateUtils.FORMAT_NUMERIC_DATE or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_SHOW_TIME
            )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(viewGroup.context).inflate(
                R.layout.item_layout_password,
                viewGroup,
                false
            )
        )
    }

    fun removeAt(i: Int) {
        list.removeAt(i)
        notifyItemRemoved(i)
        // After the removal every later row moves up one place, so rebinding from i onward gives
        // each holder its new position and text.
        notifyItemRangeChanged(i, list.size)
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        var title: TextView
        var message: TextView
        var time: TextView
        var password: String? = null
        var delet: ImageView
        var copy: ImageView

        init {
            this.title = itemView.findViewById(R.id.title_pass)
            this.message = itemView.findViewById(R.id.pass_tv)
            this.delet = itemView.findViewById(R.id.delete_pass)
            this.copy = itemView.findViewById(R.id.copy_pass)
            this.time = itemView.findViewById(R.id.time_password)
            delet.setOnClickListener(this)
            copy.setOnClickListener(this)
            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            // Read once so the list lookup and removeAt use the same position.
            val adapterPosition = adapterPosition
            try {
                password = list[adapterPosition].password
                // The database row is deleted before removeAt because the password comes from the
                // list entry that removeAt drops. A tap on the row itself matches neither icon and
                // only reads the password.
                if (view === delet) {
                    db.deletePassword(password!!, db);
                    removeAt(adapterPosition);
                } else if (view === copy) {
                    clipboardManager =
                        context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val newPlainText: ClipData =
                        ClipData.newPlainText("key", password)
                    clipboardManager!!.setPrimaryClip(
                        newPlainText
                    )
                    Toast.makeText(context.applicationContext, "Copied", Toast.LENGTH_SHORT).show()
                }
            } catch (e: ArrayIndexOutOfBoundsException) {
                Log.e("*", "");
            }
        }
    }
}
