/*
 * Carries one product's fields and lets Android pass it between components inside a Parcel.
 * writeToParcel flattens the fields in a fixed order, and Creator.createFromParcel reads them back
 * in that same order to rebuild an equal ProductDTO. The platform finds that Creator through the
 * static CREATOR field.
 */
package com.evralia.walletplay.network.pojo

import android.os.Parcel
import android.os.Parcelable

data class ProductDTO(
    val id: Long? = null,
    val productId: String? = null,
    val currency: String? = null,
    val coins: Long? = null,
    val action: Int = 0,
    val price: String? = null,
    val paytmEnabled: Boolean? = null,
    val walletEnabled: Boolean? = null,
    val googlePlayEnabled: Boolean? = null
) : Parcelable {

    // Nullable values are written as a presence flag (1/0) followed by the value.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (id != null) {
            parcel.writeInt(1)
            parcel.writeLong(id)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(productId)
        parcel.writeString(currency)
        if (coins != null) {
            parcel.writeInt(1)
            parcel.writeLong(coins)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(action)
        parcel.writeString(price)
        if (paytmEnabled != null) {
            parcel.writeInt(1)
            // Booleans go as an Int, 1 for true and 0 for false, so a present false writes 1 and
            // then 0.
            parcel.writeInt(if (paytmEnabled) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        if (walletEnabled != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (walletEnabled) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        if (googlePlayEnabled != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (googlePlayEnabled) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<ProductDTO> {
        override fun createFromParcel(parcel: Parcel): ProductDTO {
            // Arguments are read in exactly the order writeToParcel wrote them, and reordering
            // either side shifts every later read onto the wrong value. A flag of 0 gives null
            // without reading a value.
            return ProductDTO(
                if (parcel.readInt() != 0) parcel.readLong() else null,
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readLong() else null,
                parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null
            )
        }

        override fun newArray(size: Int): Array<ProductDTO?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProductDTO> = Creator()
    }
}
