/*
 * Shows connected devices in a RecyclerView, one row per WifiModelConnectedDevices entry, and each
 * row shows only that entry's ip string. onCreateViewHolder inflates item_layout_connected_device
 * without attaching it to the parent, the holder looks up the ip_wifi text view once, and
 * onBindViewHolder fills that view from the list entry at the bound position. The adapter keeps
 * the caller's list reference, so the row count and the text follow whatever that list holds when
 * RecyclerView next asks.
 */
package com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.R
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.models.WifiModelConnectedDevices

class WifiAdapterConnectedDevices(
    context: Context,
    list: ArrayList<WifiModelConnectedDevices>
) : RecyclerView.Adapter<WifiAdapterConnectedDevices.MyViewHolder>() {

    var context: Context
    private var list: ArrayList<WifiModelConnectedDevices>

    init {
        this.context = context
        this.list = list
    }

    override fun onBindViewHolder(myViewHolder: MyViewHolder, i: Int) {
        myViewHolder.name_wifi.setText(list[i].ip)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Every position reports the default view type, so all rows share one layout and one holder
     * kind.
     */
    override fun getItemViewType(i: Int): Int {
        return super.getItemViewType(i)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(viewGroup.context).inflate(
                R.layout.item_layout_connected_device,
                viewGroup,
                false
            )
        )
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        var name_wifi: TextView

        init {
            name_wifi = itemView.findViewById(R.id.ip_wifi)
            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            getAdapterPosition();
        }
    }
}
