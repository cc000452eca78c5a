/*
 * Returns the part of a thumbnail path before its first slash.
 */
package com.alnolia.util

object StringCutUtil {
    /**
     * 获取activityId
     * thumbnail:"0001202003031336/202003031336131.jpg" ,或者"0001202003031336/202003031336131_avatar.jpg"
     * @return 0001202003031336
     */
     fun getActivityId(thumbnail:String):String{
        // If there is no slash, indexOf gives -1 and substring throws.
        return thumbnail.substring(0,thumbnail.indexOf("/"))
    }
}
