/*
 * Runs the signed-in screen: a navigation drawer whose header shows the stored user's name and
 * email, whose items are revealed from the module and sub-menu lists saved in preferences, and
 * whose selections swap fragments into one container. onCreate reads the saved login, then
 * initViews sets up the toolbar, drawer toggle and header, calls showHideMenu and loads the home
 * fragment through switchContent. Drawer selections post delayed work to the shared handler, and
 * onDestroy clears that handler. Back presses close the drawer first, then ask before exiting once
 * only one back-stack entry remains.
 */
package com.obnedor.dashboard.activity

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.obtetra.synergy.R
import com.google.android.material.navigation.NavigationView
import com.obnedor.controller.ExceptionHandler
import com.obnedor.dashboard.fragment.DashboardFragment
import com.obnedor.dashboard.fragment.HomeFragment
import com.obnedor.dashboard.models.dashboard.ObjMenus
import com.obnedor.dashboard.models.dashboard.ObjModules
import com.obnedor.dashboard.models.login.ObjLogin
import com.obnedor.srms.calendar.SrmsCalendarFragment
import com.obnedor.srms.fragments.KnowledgeBaseListFragment
import com.obnedor.srms.fragments.ServiceRequestListFragment
import com.obnedor.utillies.shared_preference.PrefCorporate
import com.obnedor.utillies.shared_preference.PrefLogin
import com.obnedor.utillies.shared_preference.PrefMenus
import com.obnedor.utillies.shared_preference.PrefSubMenus

import java.util.ArrayList

/**
 * The activity is its own drawer item listener and registers itself at the end of initViews.
 */
class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {
    private var api_key: String? = null
    private var user_id: String? = null
    private var company_id: String? = null
    private var corporate_id: String? = null
    lateinit var drawerLayout:DrawerLayout
    lateinit var navView:NavigationView
    private var get_menu: ArrayList<ObjModules>? = null
    private var get_sub_menu: ArrayList<ObjMenus>? = null
    private var fragment: Fragment? = null
    private lateinit var get_login: ObjLogin
    private var username_nav_header: String? = null
    private var email_nav_header: String? = null
    private var mContext: Context? = null
    private var menu: Menu? = null
    /**
     * Created with the activity, so it is bound to the main thread's looper. Every delayed
     * navigation and logout task in this class is posted here, which lets onDestroy cancel them
     * all at once.
     */
    var handler:Handler=Handler()



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Replaces the process-wide handler for uncaught exceptions on every thread, and does so
        // again each time onCreate runs.
        Thread.setDefaultUncaughtExceptionHandler(ExceptionHandler(this))
        Log.i("main activity","onCreate")
        setContentView(R.layout.activity_main)
        val pref_login = PrefLogin.getInstance(applicationContext)
        // The double-bang throws if the preference instance or the saved login is null, so this
        // screen must only be opened after a login has been stored.
        get_login = pref_login?.login!!
        // The header strings are read before initViews because initViews writes them straight into
        // the drawer header.
        username_nav_header = get_login.user_name
        email_nav_header = get_login.email_id
        initViews()
    }

    override fun onStart() {
        super.onStart()
        Log.i("main activity","onStart")
    }

    override fun onRestart() {
        super.onRestart()
        Log.i("main activity","onRestart")
    }

    override fun onResume() {
        super.onResume()
        Log.i("main activity","onResume")

    }

    override fun onPause() {
        super.onPause()
        Log.i("main activity","onPause")
    }

    override fun onStop() {
        super.onStop()
        Log.i("main activity","onStop")
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every pending runnable and message. A logout or fragment swap still
        // inside its delay is dropped and never runs.
        handler.removeCallbacksAndMessages(null)
        Log.i("main activity","onDestroy")
    }

    override fun isDestroyed(): Boolean {
        return super.isDestroyed()
    }

    override fun recreate() {
        super.recreate()
        Log.i("main activity","recreate")
    }

    override fun finishAffinity() {
        super.finishAffinity()
        Log.i("main activity","finishAffinity")
    }

    private fun initViews() {
        // This local shadows the supportActionBar property. It first shows whatever bar the theme
        // supplies, then is reassigned after setSupportActionBar installs the toolbar, because the
        // old reference no longer points at the active bar.
        var supportActionBar=supportActionBar
        if(supportActionBar!=null){
            supportActionBar.show()
        }
        var toolbar=findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        supportActionBar = getSupportActionBar()
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        drawerLayout=findViewById(R.id.drawer_layout)
        navView=findViewById(R.id.nav_view)
        // The toggle links the drawer to the toolbar's navigation icon. syncState must follow
        // addDrawerListener so the icon matches the drawer's current open or closed state.
        var toggle:ActionBarDrawerToggle= ActionBarDrawerToggle(
            this,
            drawerLayout,
            toolbar,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )
        drawerLayout.addDrawerListener(toggle)
        toggle.syncState()
        // The header views are looked up in header index 0, so the nav_view layout must supply a
        // header.
        var tvUserName_nav_header = navView.getHeaderView(0).findViewById<TextView>(R.id.tvUserName_nav_header)
        var tvEmail_nav_header = navView.getHeaderView(0).findViewById<TextView>(R.id.tvEmail_nav_header)
        var imageView = navView.getHeaderView(0).findViewById<ImageView>(R.id.imageView)
        tvUserName_nav_header.setText(username_nav_header)
        tvEmail_nav_header.setText(email_nav_header)
        // Has to run after navView is assigned, because it reads the drawer's menu.
        showHideMenu()
        fragment = HomeFragment.getInstance()
        // switchContent adds this first transaction to the back stack. The home screen therefore
        // has a stack count of 1, which onBackPressed treats as the moment to offer the exit
        // prompt.
        switchContent(fragment)
        navView.setNavigationItemSelectedListener(this)

    }

    /**
     * Only ever sets items visible and never hides them. Any item that no stored module or flag
     * matches keeps the visibility given by the menu resource. Both preference lists are
     * force-unwrapped, so a missing stored list throws.
     */
    private fun showHideMenu() {
        var pref_menus: PrefMenus
        var pref_sub_menus: PrefSubMenus
        val menu = navView.getMenu()
        pref_menus = PrefMenus.getInstance(this)!!
        get_menu = pref_menus.menu
        pref_sub_menus = PrefSubMenus.getInstance(this)!!
        get_sub_menu = pref_sub_menus.subMenu
        // Each stored module is matched by id. For example, a list with modules "21" and "24"
        // reveals the SRMS items named by the sub-menu flags, then shows nav_task renamed to
        // module 24's title. Module "20" is matched and deliberately left with no effect, and
        // unknown ids are ignored.
        for (menusvalue in get_menu!!) {
            when (menusvalue.moduleid) {
                "20" -> {
                }
                "21" -> for (subMenus in get_sub_menu!!) {
                    // Every stored sub-menu is scanned whenever module "21" is present, with no
                    // filter by module. A repeated flag just sets the same item visible again.
                    when (subMenus.unique_flag) {
                        "srms_dashboard" -> {
                            val item: MenuItem = menu.findItem(R.id.nav_srms_dashboard)
                            item.setVisible(true)
                        }
                        "srms_knowledge_base" -> {
                            val item: MenuItem = menu.findItem(R.id.nav_knowledgebase)
                            item.setVisible(true)
                        }
                        "srms_service_request" -> {
                            val item: MenuItem = menu.findItem(R.id.nav_revice_request)
                            item.setVisible(true)
                        }
                    }
                }
                "24" -> {
                    run {
                        val item: MenuItem = menu.findItem(R.id.nav_task)
                        item.setTitle(menusvalue.moduletitle)
                        item.setVisible(true)
                    }
                }
            }
        }
    }

    /**
     * The drawer gets the first back press. After that, back pops one fragment at a time, because
     * switchContent adds every swap to the back stack.
     */
    override fun onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            val fragmentManager = supportFragmentManager
            if (fragmentManager.backStackEntryCount == 1) {
                back_popup()
            } else {
                super.onBackPressed()
            }
        }
    }

    fun back_popup() {
        val alertDialogBuilder = AlertDialog.Builder(this)
        // Non-cancelable, so the dialog closes only through Yes or No and not through back or an
        // outside touch.
        alertDialogBuilder.setCancelable(false)
        alertDialogBuilder
            .setMessage("Do you want to Exit?")
            .setPositiveButton("Yes") { dialog, which -> finish() }
            .setNegativeButton("No") { dialog, which -> dialog.cancel() }
        val dialog = alertDialogBuilder.create()
        dialog.show()
    }

    fun logout_popup() {
        val alertDialogBuilder = AlertDialog.Builder(this)
        alertDialogBuilder.setCancelable(false)
        alertDialogBuilder
            .setMessage("Do you want to Logout?")
            .setPositiveButton("Yes") { dialog, which ->
                handler.postDelayed(object : Runnable {
                    override fun run() {
                        val prefLogin = PrefLogin.getInstance(this@MainActivity)
                        prefLogin!!.clearSharpreferance()
                        val prefMenus = PrefMenus.getInstance(this@MainActivity)
                        prefMenus!!.clearSharpreferance()
                        val prefSubMenus = PrefSubMenus.getInstance(this@MainActivity)
                        prefSubMenus!!.clearSharpreferance()
                        val prefCorporate = PrefCorporate.getInstance(this@MainActivity)
                        prefCorporate!!.clearSharpreferance()
                        startActivity(Intent(this@MainActivity, LoginActivity::class.java))
                        finish()
                    }
                }, 300)
            }
            .setNegativeButton("No") { dialog, which -> dialog.cancel() }
        val dialog = alertDialogBuilder.create()
        dialog.show()
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Each fragment item posts its work 500 ms later. The closeDrawer call at the end of
            // this method runs first, so the title change and the swap happen after the drawer has
            // started closing.
            R.id.nav_dashboard -> handler.postDelayed(object : Runnable {
                override fun run() {
                    // The toolbar title view is looked up on each selection. nav_home sets no
                    // title, so the previous screen's title stays after returning home.
                    val t_name = findViewById<TextView>(R.id.tollbarTitle)
                    t_name.text = "Dashboard"
                    fragment = DashboardFragment.getInstance()
                    switchContent(fragment)
                }
            }, 500)
            R.id.nav_home -> handler.postDelayed(object : Runnable {
                override fun run() {
                    fragment = HomeFragment.getInstance()
                    switchContent(fragment)
                }
            }, 500)
            R.id.nav_knowledgebase -> handler.postDelayed(object : Runnable {
                override fun run() {
                    val t_name = findViewById<TextView>(R.id.tollbarTitle)
                    t_name.text = getString(R.string.knowledge_base)
                    fragment = KnowledgeBaseListFragment.getInstance()
                    switchContent(fragment)
                }
            }, 500)
            R.id.nav_logout -> logout_popup()
            // Unlike the other items, this opens a separate activity and passes the extra "type"
            // as "New", leaving the fragment back stack untouched.
            R.id.nav_notifications -> handler.postDelayed(object : Runnable {
                override fun run() {
                    val i = Intent(this@MainActivity, OldNotificationActivity::class.java)
                    i.putExtra("type", "New")
                    startActivity(i)
                }
            }, 500)
            R.id.nav_revice_request -> handler.postDelayed(object : Runnable {
                override fun run() {
                    val t_name = findViewById<TextView>(R.id.tollbarTitle)
                    t_name.text = getString(R.string.service_request_list)
                    fragment = ServiceRequestListFragment.getInstance()
                    switchContent(fragment)
                }
            }, 500)
            R.id.nav_srms_dashboard -> handler.postDelayed(object : Runnable {
                override fun run() {
                    val t_name = findViewById<TextView>(R.id.tollbarTitle)
                    t_name.text = getString(R.string.srms_dashboard)
                    fragment = SrmsCalendarFragment.getInstance()
                    switchContent(fragment)
                }
            }, 500)
            R.id.nav_task -> handler.postDelayed(object : Runnable {
                override fun run() {
                    val t_name = findViewById<TextView>(R.id.tollbarTitle)
                    t_name.text = getString(R.string.menu_task)
                    fragment = KnowledgeBaseListFragment.getInstance()
                    switchContent(fragment)
                }
            }, 500)
        }
        drawerLayout.closeDrawer(GravityCompat.START)
        // Returning true reports the selection as handled, which lets the drawer mark the item as
        // checked.
        return true
    }




    /**
     * A null fragment is ignored. Otherwise the container's fragment is replaced with the slide
     * animation and the transaction goes on the back stack without a name.
     */
    fun switchContent(fragment: Fragment?) {
        if (fragment != null) {
            val manager = supportFragmentManager
            val transaction = manager.beginTransaction()
            transitionSlideHorizontal(transaction)
            transaction.replace(R.id.container, fragment)
            transaction.addToBackStack(null)
            // commit only schedules the transaction, so the fragment is not yet attached when
            // invalidateOptionsMenu is called below.
            transaction.commit()
            title=title
            invalidateOptionsMenu()
        }
    }

    private fun transitionSlideHorizontal(fragmentTransaction: FragmentTransaction) {
        // Only enter and exit animations are set, with no pop animations, so popping the back
        // stack does not play these slides in reverse.
        fragmentTransaction.setCustomAnimations(R.anim.right_in, R.anim.left_out)
    }
}
