// Stand-in for the script runtime's base of option classes.
package io.dcloud.uts

open class UTSObject
