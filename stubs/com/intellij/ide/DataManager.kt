// Stand-in for the IDE platform's data manager: providers registered on components; a component's data
// context asks the providers of the component and of its ancestors (a window's foster parent after it), nearest first.
package com.intellij.ide

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.DataProvider
import java.awt.Component
import com.intellij.util.ui.UIUtil
import javax.swing.JComponent

object DataManager {
    private val PROVIDER_KEY = Any()

    @JvmStatic
    fun getInstance(): DataManager = this

    @JvmStatic
    fun registerDataProvider(component: JComponent, provider: DataProvider) = component.putClientProperty(PROVIDER_KEY, provider)

    @JvmStatic
    fun removeDataProvider(component: JComponent) = component.putClientProperty(PROVIDER_KEY, null)

    fun getDataContext(component: Component): DataContext = DataContext { dataId ->
        generateSequence(component) { (it as? JComponent)?.getClientProperty(UIUtil.FOSTER_PARENT) as? Component ?: it.parent }
            .firstNotNullOfOrNull { ((it as? JComponent)?.getClientProperty(PROVIDER_KEY) as? DataProvider)?.getData(dataId) }
    }
}
