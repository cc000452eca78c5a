/*
 * Open base class with no members, for event types to extend.
 */
package com.alnolia.base.event

 open class MessageEvent
