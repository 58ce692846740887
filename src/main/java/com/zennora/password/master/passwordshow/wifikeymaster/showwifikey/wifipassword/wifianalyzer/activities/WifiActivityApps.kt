/*
 * Shows WifiActivityHome.modelList, a list held statically by the home screen, in a vertical
 * RecyclerView and filters it as the user types in a SearchView. onCreate does all setup. It
 * builds the adapter only when that list exists, so with a null list the screen stays empty and
 * every adapter call is skipped through ?. It also attaches the query listener that drives the
 * adapter's filter.
 */
package com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.R
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.adapter.WifiAdapterSearchInstallApps
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.utils.WifiActivityBase

class WifiActivityApps : WifiActivityBase () {
    var context: Context? = null
    var recList: RecyclerView? = null
    var back_btn: ImageView? = null
    var adapter: WifiAdapterSearchInstallApps? = null

    var editsearch: SearchView? = null
    var btnSearcBg: RelativeLayout? = null

    private var progressDialog: ProgressDialog? = null



    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apps)

        this.context = this
        progressDialog = ProgressDialog(context)



        progressDialog!!.setTitle("Loading Ad")
        progressDialog!!.setMessage("Please wait...")


        back_btn = this.findViewById(R.id.back_btn)



        if (back_btn != null) {
            back_btn!!.setOnClickListener(View.OnClickListener { v: View? ->
                onBackPressed()
            })
        }



        editsearch = findViewById(R.id.search_view)

        btnSearcBg = findViewById(R.id.btn_search_bg)

        recList = findViewById(R.id.recycler_view_apps)
        // A fixed size lets RecyclerView skip re-measuring itself when filtering changes the item
        // set.
        recList!!.setHasFixedSize(true)

        val llm: LinearLayoutManager = LinearLayoutManager(context)
        llm.orientation = LinearLayoutManager.VERTICAL
        recList!!.setLayoutManager(llm)

        adapter = if(WifiActivityHome.modelList != null){
            WifiAdapterSearchInstallApps(context!!, WifiActivityHome.modelList!!)
        }else{
            null
        }
        adapter?.notifyDataSetChanged()
        recList!!.setAdapter(adapter)

        // Tapping the search background expands the SearchView so its text field appears without
        // tapping the icon itself.
        btnSearcBg?.setOnClickListener {

            editsearch?.onActionViewExpanded()
        }

        // The query is cleared before the listener is attached, and with submit false, so this
        // reset starts no filter pass.
        editsearch?.setQuery("", false)
        editsearch?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {

                // Returning false leaves submit handling to SearchView's default behaviour, since
                // filtering has already happened on every change.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {

                // Filter.filter works in the background and publishes results on the main thread,
                // so the list updates shortly after typing. An empty string goes through the same
                // path as any other query.
                adapter?.filter?.filter(newText)
                return false
            }
        })



    }

    // Back, and the on-screen back icon, close this screen.
    override fun onBackPressed() {
        super.onBackPressed()
    }
}
