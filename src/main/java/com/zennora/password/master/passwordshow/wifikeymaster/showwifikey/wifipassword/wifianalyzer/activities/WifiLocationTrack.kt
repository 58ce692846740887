package com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities

import android.Manifest
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import android.widget.Toast

import androidx.core.app.ActivityCompat

/**
 * Built directly with a Context and used as a plain object. All location state lives in the
 * companion object, shared by every instance.
 */
class WifiLocationTrack(private val mContext: Context) : Service(), LocationListener {
    var checkGPS: Boolean = false
    var checkNetwork: Boolean = false
    var canGetLocation: Boolean = false

    protected var locationManager: LocationManager? = null

    /**
     * The lookup runs on construction, so getLatitude/getLongitude right afterwards reflect the
     * last known fix of GPS, or of the network provider while GPS is off. The screen that builds
     * the tracker removes its location updates when it is destroyed.
     */
    init {
        getLocation()
    }

    private fun getLocation(): Location? {
        try {
            locationManager = mContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager

            // Getting GPS status
            checkGPS = locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)

            // Getting network status
            checkNetwork = locationManager!!.isProviderEnabled(LocationManager.NETWORK_PROVIDER)

            // With no provider enabled, canGetLocation stays false and the stored coordinates keep
            // their previous values.
            if (!checkGPS && !checkNetwork) {
                Toast.makeText(mContext, "No Service Provider is available", Toast.LENGTH_SHORT)
                    .show()
            } else {
                canGetLocation = true

                // Get location from GPS provider, or from the network provider while GPS is off
                val provider = if (checkGPS) LocationManager.GPS_PROVIDER else LocationManager.NETWORK_PROVIDER
                if (checkGPS || checkNetwork) {
                    // With neither location permission granted, no location can be asked for.
                    if (ActivityCompat.checkSelfPermission(
                            mContext,
                            Manifest.permission.ACCESS_FINE_LOCATION
                        ) != PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(
                            mContext,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        canGetLocation = false
                        return loc
                    }
                    // Registers for updates every 1 minute or 10 meters. onLocationChanged is
                    // empty, so these updates never change loc.
                    locationManager!!.requestLocationUpdates(
                        provider,
                        MIN_TIME_BW_UPDATES,
                        MIN_DISTANCE_CHANGE_FOR_UPDATES.toFloat(),
                        this
                    )

                    if (locationManager != null) {
                        // May be null when the provider has no cached fix. Latitude and longitude
                        // are then left as they were.
                        loc = locationManager!!.getLastKnownLocation(provider)
                        if (loc != null) {
                            latitude = loc!!.latitude
                            longitude = loc!!.longitude

                            Log.d("TAG", "fffffffffffffffff" + latitude)
                            Log.d("TAG", "fffffffffffffffff" + longitude)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // A failed lookup is told through canGetLocation.
            canGetLocation = false
            e.printStackTrace()
        }

        return loc
    }

    /**
     * Returns loc's value when a fix exists; otherwise the last stored value, which is 0.0 until
     * any fix.
     */
    fun getLongitude(): Double {
        if (loc != null) {
            longitude = loc!!.longitude
        }
        return longitude
    }

    fun getLatitude(): Double {
        if (loc != null) {
            latitude = loc!!.latitude
        }

        return latitude
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onLocationChanged(location: Location) {

    }

    override fun onProviderDisabled(provider: String) {
    }

    override fun onProviderEnabled(provider: String) {
    }

    override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {
    }

    companion object {


        // The minimum distance to change Updates in meters
        private val MIN_DISTANCE_CHANGE_FOR_UPDATES: Long = 10 // 10 meters

        // The minimum time between updates in milliseconds
        private val MIN_TIME_BW_UPDATES = (1000 * 60 * 1).toLong() // 1 minute

        /**
         * Static, so values persist across instances and activity launches for the life of the
         * process.
         */
        var latitude = 0.0 // latitude
        var longitude = 0.0 // longitude

        var loc: Location? = null

    }


}
