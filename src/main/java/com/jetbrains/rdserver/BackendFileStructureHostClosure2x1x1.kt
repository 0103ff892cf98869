package com.jetbrains.rdserver

import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.collectLatest

internal class BackendFileStructureHostClosure2x1x1(
  private val host: BackendFileStructureHost
) : suspend (SelectedEditor?) -> Unit {
  override suspend fun invoke(selectedEditor: SelectedEditor?) {
    try {
      if (selectedEditor == null) {
        // no editor selected: the frontend gets an empty structure
        host.sendStructureModelToFrontend(host.emptyStructureModel())
      }
      else {
        val viewData = host.buildStructureViewData(selectedEditor)
        // rebuild the structure on every refresh signal, dropping any update still running
        host.refreshFlow.collectLatest {
          host.updateStructureOnPsiChanged(viewData, selectedEditor)
        }
      }
    }
    catch (e: CancellationException) {
      throw e
    }
    catch (e: Throwable) {
      BackendFileStructureHost.LOG.error(e)
    }
  }
}
