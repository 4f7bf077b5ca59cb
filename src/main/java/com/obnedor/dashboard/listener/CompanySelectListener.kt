/*
 * Callback invoked with a list position and a nullable company record.
 */
package com.obnedor.dashboard.listener

import com.obnedor.dashboard.models.login.ObjCorporateArr

interface CompanySelectListener {

    fun onCompanyClick(position: Int, selectedCompany: ObjCorporateArr?)
}
