/*
 * Wraps the preference extensions with counting rules: screen time accumulates across calls, and
 * each message counter stops at 5.
 */
package anonymous.chat.rating

import android.content.Context

object Utils {

    fun isUserRated(ctx: Context) = ctx.isUserRated()

    /**
     * Adds to the stored total instead of replacing it. For example, 30 stored plus a time of 15
     * saves 45.
     */
    fun setAnoymousScreenTime(ctx: Context, time: Int) = ctx.setAnonymousScreenTime(ctx.getTotalAnonymousChatTime()+time)

    fun getTotalAnonymousScreenTime(ctx: Context) = ctx.getTotalAnonymousChatTime()

    fun resetScreenTime(ctx: Context) = ctx.setAnonymousScreenTime(0)

    fun popUpShown(ctx: Context, isShown: Boolean) = ctx.popUpShown(isShown)

    fun isPopUpShown(ctx: Context) = ctx.isPopUpShown()

    /**
     * Sums both counters, so the result is at most 10 once both are capped.
     */
    fun getTotalMessageCount(ctx: Context) = ctx.getTotalMessageCountMy() + ctx.getTotalMessageCountOther()

    fun resetMessageCount(ctx: Context){
        ctx.setMyMessageCounter(0)
        ctx.setOtherMessageCounter(0)
    }

    fun incrementMyMessageCount(ctx: Context){
        val count  = ctx.getTotalMessageCountMy() + 1
        // Caps the counter at 5. With 5 already stored, count becomes 6 and nothing is written.
        if(count <= 5)
            ctx.setMyMessageCounter(count)
    }

    fun incrementOtherMessageCount(ctx: Context){
        val count  = ctx.getTotalMessageCountOther() + 1
        if(count <= 5)
            ctx.setOtherMessageCounter(count)
    }
}
