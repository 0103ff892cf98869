// Stand-in for the IDE platform's project frame type.
package com.intellij.openapi.wm

interface IdeFrame
