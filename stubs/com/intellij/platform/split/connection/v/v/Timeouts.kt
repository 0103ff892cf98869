// Stand-in for the platform's split-connection timeout types, under the short names the code calls:
// a timeout (Y) and a source of timeouts (i).
package com.intellij.platform.split.connection.v.v

interface Y

interface i
