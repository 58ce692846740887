/*
 * Lists Wi-Fi networks by name and MAC address, and opens a dialog from each row's connect button.
 * In the dialog the user types a password, which is stored in the local database with the network
 * name and a timestamp; after a short wait the dialog closes and the system Wi-Fi settings screen
 * opens. The view holder sends clicks to dialogConnectWifi, which builds the dialog and owns its
 * timer. The adapter keeps the caller's list object, so the caller's later changes appear after a
 * notify call.
 */
package com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.adapter

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.CountDownTimer
import android.provider.Settings
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.R
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.db.WifiMyDatabaseHelper
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.models.WifiModelWifiList

class WifiAdapterWifiList(var context: Context, ModelArrayList: ArrayList<WifiModelWifiList>) :
    RecyclerView.Adapter<WifiAdapterWifiList.MyViewHolder>() {
    var db: WifiMyDatabaseHelper
    private var isPasswordVisible = false
    private var list: ArrayList<WifiModelWifiList> = ArrayList()

    init {
        list = ModelArrayList
        db = WifiMyDatabaseHelper(context)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.name_wifi.text = list[position].name
        holder.mac_wifi.text = list[position].mac
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * The default returns 0 for every position, so all rows share one layout.
     */
    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_layout_wifi_list, viewGroup, false)
        return MyViewHolder(view)
    }


    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        var name_wifi: TextView
        var mac_wifi: TextView
        var btnConnect: TextView
        var image_place: ImageView? = null


        init {
            name_wifi = itemView.findViewById(R.id.name_wifi)
            mac_wifi = itemView.findViewById(R.id.mac_wifi)
            btnConnect = itemView.findViewById(R.id.btn_connect)
            btnConnect.setOnClickListener(this)
            // Taps on the row body also reach onClick, but only the connect button acts.
            itemView.setOnClickListener(this)

        }

        override fun onClick(v: View) {
            // The network name is read at tap time from the current position, so it follows any
            // reordering of `list`.
            val rowPosition = adapterPosition

            if (v === btnConnect) {
                dialogConnectWifi(list[rowPosition].name)
            }
        }
    }

    private fun dialogConnectWifi(name: String) {

        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_connect)
        // Width fills the screen and height wraps the content; the transparent background lets the
        // layout's own shape show.
        dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCanceledOnTouchOutside(true)
        // This runs after setCanceledOnTouchOutside and turns cancelling off, so the dialog is
        // meant to close through the timer's onFinish.
        dialog.setCancelable(false)
        dialog.show()

        var ed_text = dialog.findViewById<EditText>(R.id.ed_text)
        var btn_done = dialog.findViewById<Button>(R.id.btn_done)
        var lay_p_bar = dialog.findViewById<LinearLayout>(R.id.lay_p_bar)
        var tvWifiName = dialog.findViewById<TextView>(R.id.tvWifiName)
        tvWifiName.text = name
        btn_done.setOnClickListener { v ->
            if (!TextUtils.isEmpty(ed_text.text)) {
                // The timestamp is the current epoch time in milliseconds, written as a decimal
                // string.
                db.savePassword(
                    name, ed_text.text.toString(), System.currentTimeMillis()
                        .toString(), db
                )
                ed_text.setText("")
                // Hiding Done while the progress bar shows keeps a second save and a second timer
                // from starting.
                btn_done.visibility = View.GONE
                lay_p_bar.visibility = View.VISIBLE
                // Open the Wi-Fi settings after a short wait
                val timer = object : CountDownTimer(3000, 1000) {
                    override fun onTick(millisTilFinished: Long) {
                    }
                    override fun onFinish() {
                        // The dialog is dismissed before the settings screen is launched, so it
                        // does not stay behind it.
                        dialog.dismiss()
                        context.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                    }
                }
                timer.start()

            } else {
                Toast.makeText(context, "Please Enter Password", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
