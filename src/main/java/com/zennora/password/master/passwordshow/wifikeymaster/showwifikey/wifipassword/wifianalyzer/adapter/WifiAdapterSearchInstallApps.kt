/*
 * Shows a list of apps with a name search, and lets a tap on a row toggle whether that app is
 * stored in the local database. `list` is what rows read from, `listcopy` keeps the full list, and
 * `flag` marks an active search. The filter sets `flag` and hands `publishResults` a new list,
 * while `getItemCount` puts the full list back whenever `flag` is false, so it must run before
 * rows are bound. A tap checks the database by package name, then either deletes the entry or
 * inserts name, package and icon bytes, and redraws every row.
 */
package com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.R
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.db.WifiMyDatabaseHelper
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.models.WifiModelApps
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.utils.WifiDbBitmapUtility

import java.util.Locale

class WifiAdapterSearchInstallApps(
    var context: Context,
    ModelArrayList: MutableList<WifiModelApps>
) :
    RecyclerView.Adapter<WifiAdapterSearchInstallApps.MyViewHolder>(), Filterable {
    /**
     * Holds the unfiltered list. The init block points it at the same object as `list`, so outside
     * a search both names share one instance.
     */
    var listcopy: MutableList<WifiModelApps>? = ArrayList()
    private var list: MutableList<WifiModelApps>? = ModelArrayList
    var db: WifiMyDatabaseHelper
    /**
     * True only after a non-empty query has been filtered; `getItemCount` reads it to decide
     * whether to keep the filtered list.
     */
    var flag = false

    init {
        listcopy = list
        db = WifiMyDatabaseHelper(context)
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var name_app: TextView
        var pakage_name: TextView
        var sdkTv: TextView
        var appTv: TextView
        var versionTv: TextView
        /**
         * Icon bytes from the last tap on this row, made by WifiDbBitmapUtility.getBytes and
         * passed to the database insert.
         */
        var image: ByteArray? = null
        var icon: ImageView
        var checkBoxApp: CheckBox

        init {
            name_app = itemView.findViewById(R.id.app_name)
            pakage_name = itemView.findViewById(R.id.package_Name)
            sdkTv = itemView.findViewById(R.id.sdkTv)
            appTv = itemView.findViewById(R.id.appTv)
            versionTv = itemView.findViewById(R.id.versionTv)
            icon = itemView.findViewById(R.id.app_icon)
            checkBoxApp = itemView.findViewById(R.id.checkApp)
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // Clearing flag makes the next getItemCount put the full list back, which ends any
            // active search; the rows are redrawn from it once the tap is handled.
            flag = false
            // This indexes `list`, which during a search is the filtered list, so row 0 maps to
            // the first matching app rather than the first app overall.
            val rowPosition = adapterPosition
            var appName = list!![rowPosition].name
            var packageName = list!![rowPosition].packages
            var iconBitmap = getBitmapFromDrawable(list!![rowPosition].icon)
            image = WifiDbBitmapUtility.getBytes(iconBitmap)

            // Membership is keyed by package name alone, so two entries with the same package
            // toggle together.
            val ifAdd = db.isAppAdedd(packageName)

            if (ifAdd) {
                checkBoxApp.isChecked = false
                db.deleteApp(packageName, db)
                Toast.makeText(context, "WifiApp Unselected", Toast.LENGTH_SHORT)
                    .show()
            }else{
                db.addAppsToBb(appName, packageName, image, db)
                checkBoxApp.isChecked = true
                Toast.makeText(context, "WifiApp Added", Toast.LENGTH_SHORT).show()
            }
            // Rebinding every row makes each checkbox re-read its state from the database, and
            // because `flag` is now false the full list is shown.
            notifyDataSetChanged()
        }
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Checkbox state comes from the database on each bind, not from the recycled view, so a
        // reused row never carries over another app's tick.
        val ifAdd = db.isAppAdedd(list!![position].packages)
        if (ifAdd) {
            holder.checkBoxApp.isChecked = true
        } else holder.checkBoxApp.isChecked = false
        holder.name_app.text = list!![position].name
        holder.pakage_name.text = list!![position].packages
        // Prefixing with "" builds a String, so the number is shown as text rather than passed to
        // the setText overload that takes a resource id.
        holder.sdkTv.text = "" + list!![position].sdkVersion
        holder.appTv.text = list!![position].versionName
        holder.versionTv.text = "" + list!![position].versionCode
        holder.icon.setImageDrawable(list!![position].icon)
    }

    /**
     * Has a side effect: with no search active it reassigns `list` to the full list before the
     * count is returned.
     */
    override fun getItemCount(): Int {
        return if (flag) {
            list!!.size
        } else {
            // Outside a search, show the full list again
            list = listcopy
            listcopy!!.size
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_layout_apps, viewGroup, false)
        return MyViewHolder(view)
    }

    override fun getFilter(): Filter {
        return appFilter
    }

    private val appFilter: Filter = object : Filter() {
        // Runs on a worker thread; the results are applied on the UI thread in publishResults.
        override fun performFiltering(constraint: CharSequence): FilterResults {
            val filteredList: MutableList<WifiModelApps> = ArrayList()
            val filterResults = FilterResults()

            if (constraint.isNotEmpty()) {
                flag = true
                // This scans the full list, so a shorter query widens earlier results again. The
                // match ignores case in the default locale, e.g. "wi" matches "WiFi Tools".
                for (app in listcopy!!) {
                    if (app.name.lowercase(Locale.getDefault()).contains(constraint.toString().lowercase(Locale.getDefault()))) {
                        filteredList.add(app)
                    }
                }

                filterResults.values = filteredList
                filterResults.count = filteredList.size
            } else {
                filteredList.clear()
                filterResults.values = listcopy
                filterResults.count = listcopy!!.size
            }
            return filterResults
        }

        override fun publishResults(constraint: CharSequence, results: FilterResults) {
            // From here on, binding and taps read the filtered list until `flag` is cleared.
            list = results.values as MutableList<WifiModelApps>
            notifyDataSetChanged()
        }
    }

    /**
     * Removes from `list`; outside a search that is the same object as `listcopy`, so the full
     * list loses the item too.
     */
    fun removeAt(position: Int) {
        if (list != null) {
            list!!.removeAt(position)
        }
        notifyItemRemoved(position)
        // Rebinds the rows from `position` onward so their positions shift down after the removal.
        notifyItemRangeChanged(position, list!!.size)
    }

    /**
     * Draws the drawable into a bitmap of its intrinsic size, e.g. a 48×48 icon gives a 48×48
     * ARGB_8888 bitmap. Bitmap.createBitmap throws if either size is zero or less, so the drawable
     * needs a positive intrinsic size.
     */
    private fun getBitmapFromDrawable(drawable: Drawable): Bitmap {
        val bmp = Bitmap.createBitmap(
            drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bmp)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bmp
    }
}
