/*
 * Callback contract for editing a field visit's costs. It has add and update hooks for service
 * charges, discounts and spare parts, a total recalculation hook, and an item click hook.
 */
package com.obnedor.srms.listeners

import com.obnedor.srms.models.field_visit.DiscountModel
import com.obnedor.srms.models.field_visit.ServiceChargeModel
import com.obnedor.srms.models.field_visit.Spare_part

interface FieldVisitInterface {

    fun addServiceCharge(serviceCharge: ServiceChargeModel)

    fun updateServiceCharge(serviceCharge: ServiceChargeModel)

    fun addDiscountAmount(discountModel: DiscountModel)

    fun updateDiscountAmount(discountModel: DiscountModel)

    /**
     * Spare part arguments may be null here, unlike the charge and discount models.
     */
    fun addSpareParts(sparePart: Spare_part?)

    fun updateSpareParts(sparePart: Spare_part?)

    fun calTotal()

    fun onItemlick(pos:Int,data: Spare_part)
}
