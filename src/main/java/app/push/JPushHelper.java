/*
 * Forwards an alias, a mobile number or a tag set to JPushInterface after null-checking each
 * argument, passing the value's hashCode as the sequence number.
 */
package app.push;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import kotlin.jvm.internal.Intrinsics;

import java.util.Set;

public final class JPushHelper {

    public static final JPushHelper instance = new JPushHelper();

    public final void setAlias(Context context, String alias) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(alias, "alias");
        // Equal aliases yield equal hashCode values, so repeated calls with one alias reuse one
        // sequence number.
        JPushInterface.setAlias(context, alias.hashCode(), alias);
    }

    public final void setMobileNumber(Context context, String mobileNumber) {
        Intrinsics.checkParameterIsNotNull(context,"context");
        Intrinsics.checkParameterIsNotNull(mobileNumber,"number");
        JPushInterface.setMobileNumber(context,mobileNumber.hashCode(),mobileNumber);
    }

    public final void setTags(Context context, Set<String> tags) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(tags, "tags");
        // Set.hashCode sums element hash codes, so sets with the same members give the same number
        // in any order; an empty set gives 0.
        JPushInterface.setTags(context, tags.hashCode(), tags);
    }

}
