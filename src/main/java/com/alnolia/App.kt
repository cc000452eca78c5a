/*
 * Sets up process-wide libraries when the application starts: the LitePal database, then the OkGo
 * HTTP client, then default header and footer factories for SmartRefreshLayout. Each step
 * registers global state that later screens use, so it has to run here, before any activity
 * touches the database, sends a request or shows a refresh layout.
 */
package com.alnolia

import android.app.Application
import com.lzy.okgo.OkGo
import com.lzy.okgo.interceptor.HttpLoggingInterceptor
import com.lzy.okgo.model.HttpHeaders
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.SpinnerStyle
import com.scwang.smart.refresh.footer.BallPulseFooter
import java.util.logging.Level
import okhttp3.OkHttpClient
import org.litepal.LitePal

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        configDataBase()
        configOkHttp()
        configRefreshLayout()
    }

    private fun configDataBase() {
        LitePal.initialize(this)
    }

    /**
     * 配置下拉刷新控件
     */
    private fun configRefreshLayout() {
        //设置 Header 为 Material风格
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->
            MaterialHeader(context).setColorSchemeColors(
                context.resources.getColor(R.color.colorPrimary)
            )

        }

        //设置 Footer 为 球脉冲
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, layout ->
            BallPulseFooter(context).setSpinnerStyle(SpinnerStyle.FixedFront)
                .setAnimatingColor(context.resources.getColor(R.color.colorPrimary))
        }
    }

    /**
     * 配置网络请求
     */
    private fun configOkHttp() {
        //以下都不是必须的，根据需要自行选择
        //log 相关
        val loggingInterceptor = HttpLoggingInterceptor("看看呗 请求日志")
        // BODY logs the full request and response bodies under the tag given above, and INFO sets
        // the java.util.logging level used for those lines.
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY)        //日志的输出格式
        loggingInterceptor.setColorLevel(Level.INFO)                               //日志信息级别，决定什么颜色

        // 使用系统默认的证书校验
        val builder = OkHttpClient.Builder()
            .addInterceptor(loggingInterceptor)

        // init must be called first; setOkHttpClient then replaces OkGo's default client, which is
        // the only way the logging interceptor gets used. The empty HttpHeaders adds no common
        // headers.
        OkGo.getInstance().init(this)                       //必须调用初始化
            .setOkHttpClient(builder.build())               //建议设置OkHttpClient，不设置将使用默认的
            .addCommonHeaders(HttpHeaders())
    }
}
