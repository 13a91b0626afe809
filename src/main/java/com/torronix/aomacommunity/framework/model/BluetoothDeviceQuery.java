/*
 * The answer model listing door readers in rows, each a Bluetooth with an id, name and address.
 * Caches stores the answer as JSON and parses it back into this class. contains tells whether an
 * address belongs to a listed reader. The setters let the app rewrite a reader's name and address
 * in place.
 */
package com.torronix.aomacommunity.framework.model;

import com.google.gson.annotations.SerializedName;
import com.torronix.aomacommunity.framework.Constants;

import java.util.ArrayList;

/**
 * The Bluetooth door readers the user may use. Parameter: user_phone. The app fills in each
 * reader's address once it has found it nearby.
 */
public class BluetoothDeviceQuery extends BaseModel {
    public static final String URL = Constants.HTTP_HOST + "/api/User/BluetoothDeviceQuery";

    @SerializedName("rows")
    private ArrayList<Bluetooth> rows;

    public ArrayList<Bluetooth> getRows() {
        return rows;
    }

    public void setRows(ArrayList<Bluetooth> rows) {
        this.rows = rows;
    }

    /**
     * contains scans the rows in order and compares exactly and case-sensitively. A null address
     * or null rows gives false, and a reader whose own address is null never matches. For example,
     * rows with addresses null and A, asked for A, skip the first entry and return true at the
     * second.
     */
    public boolean contains(String address) {
        if (rows != null) {
            for (Bluetooth bluetooth : rows) {
                if (address != null && address.equals(bluetooth.getBluetoothAddress())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static class Bluetooth {

        @SerializedName("bluetooth_id")
        private String bluetoothId;

        @SerializedName("bluetooth_name")
        private String bluetoothName;

        @SerializedName("bluetooth_address")
        private String bluetoothAddress;

        public String getBluetoothId() {
            return bluetoothId;
        }

        public String getBluetoothName() {
            return bluetoothName;
        }

        public void setBluetoothName(String bluetoothName) {
            this.bluetoothName = bluetoothName;
        }

        public String getBluetoothAddress() {
            return bluetoothAddress;
        }

        public void setBluetoothAddress(String bluetoothAddress) {
            this.bluetoothAddress = bluetoothAddress;
        }
    }
}
