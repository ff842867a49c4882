/*
 * Hosts a trade widget whose view pager shows a trade tab and a transactions tab, and sends
 * clicked links either to the phone dialer or to the in-app web view. Every constructor inflates
 * the layout once. The model and listener arrive later through bindViewModel or setUpView, and
 * setUpViewPager reads the model, so one of those calls should come first.
 */
package com.banking.nydig.flow.trade.view

import adapters.TabPagerAdapter
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.banking.nydig.R
import com.banking.nydig.flow.trade.models.TradingWidgetModel
import com.banking.nydig.flow.webview.controller.NydigWebViewController
import com.google.android.material.tabs.TabLayoutMediator
import databinding.TradeWidgetBinding
import app.support.LinkClickListener
import listeners.ControllerListener
import logging.Logger

class DraviDexView : LinearLayout, LinkClickListener {

    private val binding: TradeWidgetBinding
    /**
     * Lateinit, so reading it before setUpView assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var controllerListener: ControllerListener
    private var tradingWidgetModel: TradingWidgetModel? = null

    constructor(context: Context) : super(context) {
        binding = TradeWidgetBinding.inflate(LayoutInflater.from(context), this, true)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        binding = TradeWidgetBinding.inflate(LayoutInflater.from(context), this, true)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        binding = TradeWidgetBinding.inflate(LayoutInflater.from(context), this, true)
    }

    fun bindViewModel(viewModel: TradingWidgetModel?) {
        tradingWidgetModel = viewModel
    }

    // Phone links go to the dialer, everything else opens in the in-app web view
    override fun onLinkClicked(action: String) {
        // Any exception from starting either activity, such as no activity handling the intent, is
        // logged rather than passed to the caller.
        try {
            if(action.startsWith("tel:")){
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(action))
                )
            }else {
                val nydigWebIntent = Intent(context, NydigWebViewController::class.java).apply {
                    // The web view controller receives the target address under the "URL" extra
                    // key.
                    putExtra("URL", action)
                }
                context.startActivity(nydigWebIntent)
            }
        }catch (ex: Exception){
            Logger.e(ex, "There was an error parsing hyperlinks. Action is not an URL")
        }
    }

    fun setUpView(tradingWidgetModel: TradingWidgetModel, controllerListener: ControllerListener){
        this.tradingWidgetModel = tradingWidgetModel
        this.controllerListener = controllerListener
    }


    fun setUpViewPager(activity: AppCompatActivity, fragmentConstructors: List<() -> Fragment>) {
        // Titles are matched to tabs by position, so index 0 labels the trade tab and index 1
        // takes the bound model's transactions heading.
        val tabTitleArrayList = arrayListOf(
            context.getString(R.string.trade_label),
            tradingWidgetModel?.transactionsHeadingText.toString()
        )

        val adapter = TabPagerAdapter(fragmentConstructors, activity)
        binding.viewPager.adapter = adapter

        val tabLayout = binding.tabLayout
        // The mediator keeps tab selection and page swipes in step and asks the lambda for each
        // tab's text. Attach needs the adapter already set, which is why the adapter is assigned
        // first.
        TabLayoutMediator(tabLayout, binding.viewPager) {tab, position ->
            tab.text = tabTitleArrayList[position]
        }.attach()
    }

}
