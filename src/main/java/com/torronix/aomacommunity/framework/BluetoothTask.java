/*
 * Keeps one Bluetooth LE GATT connection to a device and exchanges two kinds of checksummed byte
 * frames with it through one service: a notify characteristic carries incoming frames and a write
 * characteristic carries outgoing ones. Callers connect, wait for onDiscovered, then call the
 * command methods; each one builds a command frame and hands it to a thread pool, which writes it
 * under a lock. Notified frames are parsed in the GATT callback, and command frames carrying reply
 * codes are acknowledged with an answer frame. Connection steps and frames written or received are
 * relayed through a Handler to the registered CallBack. The class also builds and checks
 * eight-digit passwords derived from the clock and numeric parameters.
 */
package com.torronix.aomacommunity.framework;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Message;

import com.torronix.aomacommunity.AomaCommunity;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.utility.BcdUtils;
import com.torronix.aomacommunity.framework.utility.CalendarUtils;
import com.torronix.aomacommunity.framework.utility.LogUtils;
import com.torronix.aomacommunity.framework.utility.NumberUtils;
import com.torronix.aomacommunity.framework.utility.TextUtils;

import java.util.Calendar;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Process-wide singleton: getInstance creates one object lazily and all callers share its
 * connection fields, so a second connect replaces the first link rather than adding another.
 */
public class BluetoothTask {

    /**
     * Card type codes, written as the type byte at data[4] by the writeCard methods and as data[0]
     * by the writeCardListStart methods; the type decides how the three bytes after it are filled.
     */
    public static final int CARD_TYPE_NORMAL = 0x01;
    public static final int CARD_TYPE_TIME = 0x02;
    public static final int CARD_TYPE_COUNT = 0x03;
    public static final int CARD_TYPE_INTERVAL = 0x04;
    /**
     * Command codes carried in the cmd byte of a frame. READ, WRITE, ADJUST, DELETE and OPEN codes
     * go out from this class in command frames; ANSWER codes arrive from the device inside command
     * frames and are sent back unchanged in the cmd byte of the acknowledging answer frame.
     */
    public static final byte CMD_OPEN_DOOR = 0x01;
    public static final byte CMD_READ_TIME = 0x02;
    public static final byte CMD_ANSWER_TIME = 0x03;
    public static final byte CMD_ADJUST_TIME = 0x04;
    public static final byte CMD_READ_ID = 0x05;
    public static final byte CMD_ANSWER_ID = 0x06;
    public static final byte CMD_WRITE_ID = 0x07;
    public static final byte CMD_READ_ADR = 0x08;
    public static final byte CMD_ANSWER_ADR = 0x09;
    public static final byte CMD_WRITE_ADR = 0x0A;
    public static final byte CMD_READ_A1A2A3 = 0x0B;
    public static final byte CMD_ANSWER_A1A2A3 = 0x0C;
    public static final byte CMD_WRITE_A1A2A3 = 0x0D;
    public static final byte CMD_READ_LOCK_TIME = 0x0E;
    public static final byte CMD_ANSWER_LOCK_TIME = 0x0F;
    public static final byte CMD_WRITE_LOCK_TIME = 0x10;
    public static final byte CMD_READ_CARD_COUNT = 0x11;
    public static final byte CMD_ANSWER_CARD_COUNT = 0x12;
    public static final byte CMD_READ_CARD = 0x13;
    public static final byte CMD_ANSWER_CARD = 0x14;
    public static final byte CMD_WRITE_CARD = 0x15;
    public static final byte CMD_READ_CARD_ATTRIBUTE = 0x16;
    public static final byte CMD_ANSWER_CARD_ATTRIBUTE = 0x17;
    public static final byte CMD_WRITE_CARD_ATTRIBUTE = 0x18;
    public static final byte CMD_DELETE_CARD = 0x19;
    public static final byte CMD_DELETE_ALL_CARD = 0x1A;
    public static final byte CMD_WRITE_CARD_LIST_START = 0x1B;
    public static final byte CMD_WRITE_CARD_LIST_STOP = 0x1C;
    public static final byte CMD_ANSWER_WRITE_CARD_LIST_CARD_ID = 0x1D;
    public static final byte CMD_DELETE_CARD_LIST_START = 0x1E;
    public static final byte CMD_DELETE_CARD_LIST_STOP = 0x1F;
    public static final byte CMD_ANSWER_DELETE_CARD_LIST_CARD_ID = 0x20;
    public static final byte CMD_READ_UNLOCK_LOG_COUNT = 0x21;
    public static final byte CMD_ANSWER_UNLOCK_LOG_COUNT = 0x22;
    public static final byte CMD_READ_UNLOCK_LOG = 0x23;
    public static final byte CMD_ANSWER_UNLOCK_LOG = 0x24;
    public static final byte CMD_DELETE_ALL_UNLOCK_LOG = 0x25;
    public static final byte CMD_READ_VERSION = 0x26;
    public static final byte CMD_ANSWER_VERSION = 0x27;
    /**
     * Two-byte sync prefix that starts every command frame; isCommandFrame checks both bytes
     * before any other field is read.
     */
    private static final byte[] SYN_CMD = new byte[]{(byte) 0x55, (byte) 0xFF};
    /**
     * Sync prefix for answer frames, both those the device notifies and the acknowledgements built
     * by writeAnswer; only the second byte tells the two frame kinds apart.
     */
    private static final byte[] SYN_ANR = new byte[]{(byte) 0x55, (byte) 0xAA};
    /**
     * Created on the first getInstance call and never cleared.
     */
    private static BluetoothTask instance;
    /**
     * Static pool shared by all writeCommand and writeAnswer tasks; with ten threads, submission
     * order does not fix the order in which tasks reach writeFrame, whose lock decides which frame
     * is written first.
     */
    private static ExecutorService threadPool = Executors.newFixedThreadPool(10);
    /**
     * Receiver of every Handler event; while it is null the handler drops events, but frames are
     * still parsed and acknowledged.
     */
    private CallBack callBack;
    /**
     * Last device passed to connect; disconnect does not clear it, so getBluetoothDevice still
     * returns it afterwards.
     */
    private BluetoothDevice bluetoothDevice;
    /**
     * Non-null from connectGatt until disconnect closes it; every command method requires it
     * together with isConnected and writerCharacteristic.
     */
    private BluetoothGatt bluetoothGatt;
    /**
     * Set in onServicesDiscovered from the fixed service UUID and cleared by disconnect.
     */
    private BluetoothGattService bluetoothGattService;
    /**
     * Characteristic whose notifications deliver device frames to onCharacteristicChanged;
     * notifications are enabled for it right after service discovery.
     */
    private BluetoothGattCharacteristic readerCharacteristic;
    /**
     * Characteristic that writeFrame writes outgoing frames to; until discovery sets it, every
     * command and answer method returns false without writing.
     */
    private BluetoothGattCharacteristic writerCharacteristic;
    /**
     * Set and cleared by onConnectionStateChange and cleared by disconnect; it is written on a
     * Bluetooth callback thread and read on whichever thread calls the command methods.
     */
    private boolean isConnected = false;
    /**
     * Moves events from Bluetooth callback threads and pool threads onto one Looper. The
     * Handler(Callback) constructor binds it to the Looper of the thread that first calls
     * getInstance, so that thread must have one, and every CallBack method runs there.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Each what code maps to one CallBack method: 0x10B to 0x10E for the connect and
            // disconnect steps, 0x10F to 0x113 for the discovery steps, and 0x114 to 0x117 for
            // frames written and read, whose msg.obj carries the parsed fields.
            if (msg.what == 0x10B) {
                if (callBack != null) {
                    callBack.onConnect();
                }
            } else if (msg.what == 0x10C) {
                if (callBack != null) {
                    callBack.onConnected();
                }
            } else if (msg.what == 0x10D) {
                if (callBack != null) {
                    callBack.onDisconnect();
                }
            } else if (msg.what == 0x10E) {
                if (callBack != null) {
                    callBack.onDisconnected();
                }
            } else if (msg.what == 0x10F) {
                if (callBack != null) {
                    callBack.onDiscovering();
                }
            } else if (msg.what == 0x110) {
                if (callBack != null) {
                    callBack.onServiceDiscovered();
                }
            } else if (msg.what == 0x111) {
                if (callBack != null) {
                    callBack.onReaderDiscovered();
                }
            } else if (msg.what == 0x112) {
                if (callBack != null) {
                    callBack.onWriterDiscovered();
                }
            } else if (msg.what == 0x113) {
                if (callBack != null) {
                    callBack.onDiscovered();
                }
            } else if (msg.what == 0x114) {
                if (callBack != null) {
                    // For 0x114 and 0x116, msg.obj is always a CommandParameters, since only the
                    // frame parsers in the GATT callback post those codes.
                    CommandParameters parameters = (CommandParameters) msg.obj;
                    callBack.onWriteCommand(parameters.syn, parameters.cmd, parameters.len, parameters.data, parameters
                            .chk);
                }
            } else if (msg.what == 0x115) {
                if (callBack != null) {
                    // Codes 0x115 and 0x117 are posted only with an AnswerParameters built from
                    // the first nine bytes of an answer frame.
                    AnswerParameters parameters = (AnswerParameters) msg.obj;
                    callBack.onWriteAnswer(parameters.syn, parameters.anr, parameters.cmd, parameters.n, parameters
                            .chk);
                }
            } else if (msg.what == 0x116) {
                if (callBack != null) {
                    CommandParameters parameters = (CommandParameters) msg.obj;
                    callBack.onReadCommand(parameters.syn, parameters.cmd, parameters.len, parameters.data, parameters
                            .chk);
                }
            } else if (msg.what == 0x117) {
                if (callBack != null) {
                    AnswerParameters parameters = (AnswerParameters) msg.obj;
                    callBack.onReadAnswer(parameters.syn, parameters.anr, parameters.cmd, parameters.n, parameters.chk);
                }
            }
            // Returning false lets Handler fall through to its own handleMessage, which does
            // nothing here because no subclass overrides it.
            return false;
        }
    });
    /**
     * Runs on Bluetooth callback threads, not on the handler's thread, so it only updates fields,
     * queues frames and posts messages; every CallBack call goes through handler.
     */
    private BluetoothGattCallback bluetoothGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            // The status argument is not checked; only newState decides the branch.
            if (newState == BluetoothGatt.STATE_CONNECTED) {
                isConnected = true;
                handler.obtainMessage(0x10C).sendToTarget();
                // Discovery is requested on every new connection and its result arrives in
                // onServicesDiscovered; onDiscovering is posted right after the request.
                gatt.discoverServices();
                handler.obtainMessage(0x10F).sendToTarget();
            } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                // Only the flag is cleared here; the gatt and characteristic fields stay set, so
                // isConnected alone stops the command methods until connect or disconnect runs.
                isConnected = false;
                handler.obtainMessage(0x10E).sendToTarget();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            // When discovery fails, nothing is posted after onDiscovering, so the callback never
            // receives onDiscovered for this connection.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                bluetoothGattService = gatt.getService(UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb"));
                // Without the expected service the method stops before any characteristic lookup,
                // and neither onServiceDiscovered nor onDiscovered is posted.
                if (bluetoothGattService == null) {
                    return;
                }
                handler.obtainMessage(0x110).sendToTarget();
                readerCharacteristic = bluetoothGattService.getCharacteristic(UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb"));
                // Enabling notification locally only routes incoming values to
                // onCharacteristicChanged; the device starts sending them once the descriptor
                // below is written.
                gatt.setCharacteristicNotification(readerCharacteristic, true);
                // 0x2902 is the standard Client Characteristic Configuration Descriptor; writing
                // ENABLE_NOTIFICATION_VALUE to it asks the device to notify value changes.
                BluetoothGattDescriptor descriptor = readerCharacteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
                // Stays false when the descriptor is missing or writeDescriptor refuses the
                // request, which tells the code below that no onDescriptorWrite will follow.
                boolean writing = false;
                if (descriptor != null) {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    writing = gatt.writeDescriptor(descriptor);
                }
                handler.obtainMessage(0x111).sendToTarget();
                // The writer lookup comes after the descriptor write has started;
                // getCharacteristic is a local lookup, not a GATT request, so it does not compete
                // with the pending write.
                writerCharacteristic = bluetoothGattService.getCharacteristic(UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb"));
                handler.obtainMessage(0x112).sendToTarget();
                // the GATT takes one request at a time: with the descriptor being written, commands wait for onDescriptorWrite
                if (!writing) {
                    handler.obtainMessage(0x113).sendToTarget();
                }
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            // Posted whatever the status, so onDiscovered marks the end of setup even if
            // notifications could not be enabled; this is the only descriptor the class writes.
            handler.obtainMessage(0x113).sendToTarget();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Reports the frame just written: the value is read back from the write
                // characteristic and parsed with the same layout as incoming frames, so the
                // callback sees what went out through onWriteCommand or onWriteAnswer.
                if (characteristic.getUuid().toString().equals("0000ff02-0000-1000-8000-00805f9b34fb")) {
                    byte[] bytes = characteristic.getValue();
                    if (bytes != null && bytes.length > 0) {
                        // Command frames are tried first; an answer frame cannot match
                        // isCommandFrame because its second sync byte differs.
                        if (isCommandFrame(bytes)) {
                            byte[] syn = new byte[]{bytes[0], bytes[1]};
                            byte cmd = bytes[2];
                            byte len = bytes[3];
                            byte[] data = null;
                            // len is a signed byte, but isCommandFrame has already refused
                            // negative values and ensured len + 5 bytes, so the copy and bytes[4 +
                            // len] stay in range. With len 0, data stays null and chk is bytes[4].
                            if (len > 0) {
                                data = new byte[len];
                                for (int i = 0; i < len; i++) {
                                    data[i] = bytes[i + 4];
                                }
                            }
                            byte chk = bytes[4 + len];
                            handler.obtainMessage(0x114, new CommandParameters(syn, cmd, len, data, chk))
                                    .sendToTarget();
                        } else if (isAnswerFrame(bytes)) {
                            byte[] syn = new byte[]{bytes[0], bytes[1]};
                            byte anr = bytes[2];
                            byte cmd = bytes[3];
                            // The four n bytes sit at indexes 4 to 7 and chk at 8; any bytes after
                            // the ninth are ignored.
                            byte[] n = new byte[]{bytes[4], bytes[5], bytes[6], bytes[7]};
                            byte chk = bytes[8];
                            handler.obtainMessage(0x115, new AnswerParameters(syn, anr, cmd, n, chk))
                                    .sendToTarget();
                        }
                    }
                }
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            // Only notifications from the reader characteristic are handled; values from other
            // characteristics are dropped.
            if (characteristic.getUuid().toString().equals("0000ff01-0000-1000-8000-00805f9b34fb")) {
                byte[] bytes = characteristic.getValue();
                if (bytes != null && bytes.length > 0) {
                    if (isCommandFrame(bytes)) {
                        byte[] syn = new byte[]{bytes[0], bytes[1]};
                        byte cmd = bytes[2];
                        byte len = bytes[3];
                        byte[] data = null;
                        if (len > 0) {
                            data = new byte[len];
                            for (int i = 0; i < len; i++) {
                                data[i] = bytes[i + 4];
                            }
                        }
                        byte chk = bytes[4 + len];
                        // Only command frames whose cmd is one of the ANSWER codes are handled:
                        // each is logged, reported through onReadCommand and then acknowledged by
                        // an answer frame with the same cmd. A command frame with any other cmd is
                        // dropped without a callback.
                        if (cmd == CMD_ANSWER_TIME) {
                            LogUtils.info(BluetoothTask.class, AomaCommunity.getInstance().getString(R.string.bluetooth_command_answer_time));
                            handler.obtainMessage(0x116, new CommandParameters(syn, cmd, len, data, chk))
                                    .sendToTarget();
                            // answerTime queues a fixed reply with zero n bytes; it returns false
                            // and sends nothing if the write characteristic or the connection is
                            // gone.
                            answerTime();
                        } else if (cmd == CMD_ANSWER_ID) {
                            LogUtils.info(BluetoothTask.class, AomaCommunity.getInstance().getString(R.string.bluetooth_command_answer_id));
                            handler.obtainMessage(0x116, new CommandParameters(syn, cmd, len, data, chk))
                                    .sendToTarget();
                            // The ID reply is the only acknowledgement that echoes data: the first
                            // two data bytes become the high part and the next two the second
                            // value, which answerId writes back into n. A frame with fewer than
                            // four data bytes is reported but not acknowledged.
                            if (data != null && data.length >= 4) {
                                int high = NumberUtils.toInt(new byte[]{data[0], data[1]});
                                int index = NumberUtils.toInt(new byte[]{data[2], data[3]});
                                answerId(high, index);
                            }
                        } else if (cmd == CMD_ANSWER_ADR) {
                            LogUtils.info(BluetoothTask.class, AomaCommunity.getInstance().getString(R.string.bluetooth_command_answer_adr));
                            handler.obtainMessage(0x116, new CommandParameters(syn, cmd, len, data, chk))
                                    .sendToTarget();
                            answerAdr();
                        } else if (cmd == CMD_ANSWER_A1A2A3) {
                            LogUtils.info(BluetoothTask.class, AomaCommunity.getInstance().getString(R.string.bluetooth_command_answer_a1a2a3));
                            handler.obtainMessage(0x116, new CommandParameters(syn, cmd, len, data, chk))
                                    .sendToTarget();
                            answerA1A2A3();
                        } else if (cmd == CMD_ANSWER_LOCK_TIME) {
                            LogUtils.info(BluetoothTask.class, AomaCommunity.getInstance().getString(R.string.bluetooth_command_answer_lock_time));
                            handler.obtainMessage(0x116, new CommandParameters(syn, cmd, len, data, chk))
                                    .sendToTarget();
                            answerLockTime();
                        } else if (cmd == CMD_ANSWER_CARD_COUNT) {
                            LogUtils.info(BluetoothTask.class, AomaCommunity.getInstance().getString(R.string.bluetooth_command_answer_card_count));
                            handler.obtainMessage(0x116, new CommandParameters(syn, cmd, len, data, chk))
                                    .sendToTarget();
                            answerCardCount();
                        } else if (cmd == CMD_ANSWER_CARD) {
                            LogUtils.info(BluetoothTask.class, AomaCommunity.getInstance().getString(R.string.bluetooth_command_answer_card));
                            handler.obtainMessage(0x116, new CommandParameters(syn, cmd, len, data, chk))
                                    .sendToTarget();
                            answerCard();
                        } else if (cmd == CMD_ANSWER_CARD_ATTRIBUTE) {
                            LogUtils.info(BluetoothTask.class, AomaCommunity.getInstance().getString(R.string.bluetooth_command_answer_card_attribute));
                            handler.obtainMessage(0x116, new CommandParameters(syn, cmd, len, data, chk))
                                    .sendToTarget();
                            answerCardAttribute();
                        } else if (cmd == CMD_ANSWER_WRITE_CARD_LIST_CARD_ID) {
                            LogUtils.info(BluetoothTask.class, AomaCommunity.getInstance().getString(R.string.bluetooth_command_answer_write_card_list_card_id));
                            handler.obtainMessage(0x116, new CommandParameters(syn, cmd, len, data, chk))
                                    .sendToTarget();
                            answerWriteCardListCardId();
                        } else if (cmd == CMD_ANSWER_DELETE_CARD_LIST_CARD_ID) {
                            LogUtils.info(BluetoothTask.class, AomaCommunity.getInstance().getString(R.string.bluetooth_command_answer_delete_card_list_card_id));
                            handler.obtainMessage(0x116, new CommandParameters(syn, cmd, len, data, chk))
                                    .sendToTarget();
                            answerDeleteCardListCardId();
                        } else if (cmd == CMD_ANSWER_UNLOCK_LOG_COUNT) {
                            LogUtils.info(BluetoothTask.class, AomaCommunity.getInstance().getString(R.string.bluetooth_command_answer_unlock_log_count));
                            handler.obtainMessage(0x116, new CommandParameters(syn, cmd, len, data, chk))
                                    .sendToTarget();
                            answerUnlockLogCount();
                        } else if (cmd == CMD_ANSWER_UNLOCK_LOG) {
                            LogUtils.info(BluetoothTask.class, AomaCommunity.getInstance().getString(R.string.bluetooth_command_answer_unlock_log));
                            handler.obtainMessage(0x116, new CommandParameters(syn, cmd, len, data, chk))
                                    .sendToTarget();
                            answerUnlockLog();
                        } else if (cmd == CMD_ANSWER_VERSION) {
                            LogUtils.info(BluetoothTask.class, AomaCommunity.getInstance().getString(R.string.bluetooth_command_answer_version));
                            handler.obtainMessage(0x116, new CommandParameters(syn, cmd, len, data, chk))
                                    .sendToTarget();
                            answerVersion();
                        }
                    } else if (isAnswerFrame(bytes)) {
                        // Answer frames from the device are only reported through onReadAnswer; no
                        // reply is sent for them.
                        byte[] syn = new byte[]{bytes[0], bytes[1]};
                        byte anr = bytes[2];
                        byte cmd = bytes[3];
                        byte[] n = new byte[]{bytes[4], bytes[5], bytes[6], bytes[7]};
                        byte chk = bytes[8];
                        handler.obtainMessage(0x117, new AnswerParameters(syn, anr, cmd, n, chk))
                                .sendToTarget();
                    }
                }
            }
        }
    };

    /**
     * Private so that the only instance comes from getInstance.
     */
    private BluetoothTask() {
    }

    /**
     * Lazily creates the shared instance; because the field initializer builds the Handler during
     * construction, the first caller's thread also becomes the thread the callbacks run on.
     */
    public static BluetoothTask getInstance() {
        if (instance == null) {
            instance = new BluetoothTask();
        }
        return instance;
    }

    /**
     * Formats a command frame for logging, one field per line separated by \r\n, each byte as
     * [hex] through TextUtils.toHexString. The Data line is left out when data is null or empty,
     * as for a zero-length frame, and the result has no trailing line break.
     */
    public static String getCommandText(byte[] syn, byte cmd, byte len, byte[] data, byte chk) {
        StringBuilder builder = new StringBuilder();
        builder.append("Syn:");
        for (byte b : syn) {
            builder.append(String.format("[%s]", TextUtils.toHexString(b)));
        }
        builder.append("\r\n");
        builder.append("Cmd:").append(String.format("[%s]", TextUtils
                .toHexString(cmd)))
                .append("\r\n");
        builder.append("Len:").append(String.format("[%s]", TextUtils
                .toHexString(len)))
                .append("\r\n");
        if (data != null && data.length > 0) {
            builder.append("Data:");
            for (byte b : data) {
                builder.append(String.format("[%s]", TextUtils.toHexString(b)));
            }
            builder.append("\r\n");
        }
        builder.append("Chk:").append(String.format("[%s]", TextUtils
                .toHexString(chk)));
        return builder.toString();
    }

    /**
     * Formats an answer frame like getCommandText, with Anr before Cmd and the four n bytes on
     * their own line; n is always printed, so it must not be null.
     */
    public static String getAnswerText(byte[] syn, byte anr, byte cmd, byte[] n, byte chk) {
        StringBuilder builder = new StringBuilder();
        builder.append("Syn:");
        for (byte b : syn) {
            builder.append(String.format("[%s]", TextUtils.toHexString(b)));
        }
        builder.append("\r\n");
        builder.append("Anr:").append(String.format("[%s]", TextUtils
                .toHexString(anr)))
                .append("\r\n");
        builder.append("Cmd:").append(String.format("[%s]", TextUtils
                .toHexString(cmd)))
                .append("\r\n");
        builder.append("N:");
        for (byte b : n) {
            builder.append(String.format("[%s]", TextUtils.toHexString(b)));
        }
        builder.append("\r\n");
        builder.append("Chk:").append(String.format("[%s]", TextUtils
                .toHexString(chk)));
        return builder.toString();
    }

    /**
     * Replaces any earlier receiver; events already queued on the handler go to whichever callback
     * is set at the moment they are handled.
     */
    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * A null device is ignored and no callback fires. Otherwise the old link is closed first, so
     * onDisconnect comes before onConnect when a link existed, and connectGatt runs with
     * autoConnect false, which makes a direct connection attempt.
     */
    public void connect(BluetoothDevice bluetoothDevice) {
        if (bluetoothDevice != null) {
            this.bluetoothDevice = bluetoothDevice;
            disconnect();
            bluetoothGatt = this.bluetoothDevice.connectGatt(AomaCommunity.getInstance(), false, bluetoothGattCallback);
            handler.obtainMessage(0x10B).sendToTarget();
        }
    }

    /**
     * Closes the GATT client and clears every handle so the command guards fail at once; with no
     * open client nothing happens and no callback fires. After the next connect, discovery must
     * finish again before commands work.
     */
    public void disconnect() {
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
            bluetoothGatt = null;
            isConnected = false;
            bluetoothGattService = null;
            readerCharacteristic = null;
            writerCharacteristic = null;
            handler.obtainMessage(0x10D).sendToTarget();
        }
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    /**
     * Sends the open command with the password packed as four digit pairs, high pair first:
     * 12345678 gives 12, 34, 56 and 78, and digits above the eighth place are dropped by the % 100
     * on the first pair. true means the frame was queued, not that the device received it.
     */
    public boolean openDoor(int openPWD) {
        boolean result = false;
        if (bluetoothGatt != null && isConnected) {
            if (writerCharacteristic != null) {
                LogUtils.info(BluetoothTask.class, AomaCommunity.getInstance().getString(R.string.bluetooth_command_open_door));
                byte cmd = CMD_OPEN_DOOR;
                // Password sent as four BCD bytes, two decimal digits each
                byte[] data = new byte[]{
                        BcdUtils.toBcd(openPWD / 1000000 % 100),
                        BcdUtils.toBcd(openPWD / 10000 % 100),
                        BcdUtils.toBcd(openPWD / 100 % 100),
                        BcdUtils.toBcd(openPWD % 100),
                };
                // The same steps follow in every command method: len is the data length, chk
                // covers cmd, len and data, and result turns true just before the frame is queued.
                byte len = (byte) data.length;
                byte chk = getCommandChk(cmd, len, data);
                result = true;
                writeCommand(SYN_CMD, cmd, len, data, chk);
            }
        }
        return result;
    }

    /**
     * Requests the device clock with an empty command. With no data the frame is five bytes, 55 FF
     * 02 00 02, where chk is 0x02 ^ 0x00 = 0x02.
     */
    public boolean readTime() {
        boolean result = false;
        if (bluetoothGatt != null && isConnected) {
            if (writerCharacteristic != null) {
                LogUtils.info(BluetoothTask.class, AomaCommunity.getInstance().getString(R.string.bluetooth_command_read_time));
                byte cmd = CMD_READ_TIME;
                byte[] data = null;
                // data is null here, so len becomes 0 and getCommandChk folds in only cmd and len.
                byte len = (byte) (data != null ? data.length : 0x00);
                byte chk = getCommandChk(cmd, len, data);
                result = true;
                writeCommand(SYN_CMD, cmd, len, data, chk);
            }
        }
        return result;
    }

    /**
     * Acknowledges a time reply with anr 0 and four zero n bytes, giving the frame 55 AA 00 03 00
     * 00 00 00 03, since the zero bytes leave chk equal to 0x00 ^ 0x03. onCharacteristicChanged
     * calls it when the device sends CMD_ANSWER_TIME.
     */
    public boolean answerTime() {
        boolean result = false;
        if (bluetoothGatt != null && isConnected) {
            if (writerCharacteristic != null) {
                byte anr = 0x00;
                byte[] n = new byte[]{0x00, 0x00, 0x00, 0x00};
                byte chk = getAnswerChk(anr, CMD_ANSWER_TIME, n);
                result = true;
                writeAnswer(SYN_ANR, anr, CMD_ANSWER_TIME, n, chk);
            }
        }
        return result;
    }

    /**
     * Sends the current time from CalendarUtils as eight BCD bytes: the year split into its
     * hundreds and last two digits (year 1234 gives 12 and 34), then month, day, hour, minute,
     * second and weekday, each read at the moment of the call.
     */
    public boolean adjustTime() {
        boolean result = false;
        if (bluetoothGatt != null && isConnected) {
            if (writerCharacteristic != null) {
                LogUtils.info(BluetoothTask.class, AomaCommunity.getInstance().getString(R.string.bluetooth_command_adjust_time));
                byte cmd = CMD_ADJUST_TIME;
                int year = CalendarUtils.getYear();
                int month = CalendarUtils.getMonth();
                int day = CalendarUtils.getDay();
                int hour = CalendarUtils.getHour();
                int minute = CalendarUtils.getMinute();
                int second = CalendarUtils.getSecond();
                int weekday = CalendarUtils.getWeekday();
                byte[] data = new byte[]{
                        BcdUtils.toBcd(year / 100 % 100),
                        BcdUtils.toBcd(year % 100),
                        BcdUtils.toBcd(month),
                        BcdUtils.toBcd(day),
                        BcdUtils.toBcd(hour),
                        BcdUtils.toBcd(minute),
                        BcdUtils.toBcd(second),
                        BcdUtils.toBcd(weekday),
                };
                byte len = (byte) data.length;
                byte chk = getCommandChk(cmd, len, data);
                result = true;
                writeCommand(SYN_CMD, cmd, len, data, chk);
            }
        }
        return result;
    }

    /**
     * Requests the stored ID; the device answers with CMD_ANSWER_ID, whose data
     * onCharacteristicChanged echoes back through answerId.
     */
    public boolean readId() {
        boolean result = false;
        if (bluetoothGatt != null && isConnected) {
            if (writerCharacteristic != null) {
                LogUtils.info(BluetoothTask.class, AomaCommunity.getInstance().getString(R.string.bluetooth_command_read_id));
                byte cmd = CMD_READ_ID;
                byte[] data = null;
                byte len = (byte) (data != null ? data.length : 0x00);
                byte chk = getCommandChk(cmd, len, data);
                result = true;
                writeCommand(SYN_CMD, cmd, len, data, chk);
            }
        }
        return result;
    }

    /**
     * Packs both values as two bytes each through NumberUtils.toBytes into the four n bytes, high
     * value first; it is the only answer method whose n is not all zero.
     */
    public boolean answerId(int idHigh, int idLow) {
        boolean result = false;
        if (bluetoothGatt != null && isConnected) {
            if (writerCharacteristic != null) {
                byte anr = 0x00;
                byte[] n = new byte[]{
                        NumberUtils.toBytes(idHigh, 2)[0],
                        NumberUtils.toBytes(idHigh, 2)[1],
                        NumberUtils.toBytes(idLow, 2)[0],
                        NumberUtils.toBytes(idLow, 2)[1],
                };
                byte chk = getAnswerChk(anr, CMD_ANSWER_ID, n);
                result = true;
                writeAnswer(SYN_ANR, anr, CMD_ANSWER_ID, n, chk);
            }
        }
        return result;
    }

    /**
     * Sends one 9-character slice of number with idHigh and index, 13 data bytes in all. index 0
     * sends characters 0 to 8 and index 2 characters 18 to 26; number must hold at least 9 *
     * (index + 1) characters, or substring throws StringIndexOutOfBoundsException before anything
     * is queued.
     */
    public boolean writeId(String number, int idHigh, int index) {
        boolean result = false;
        if (bluetoothGatt != null && isConnected) {
            if (writerCharacteristic != null) {
                LogUtils.info(BluetoothTask.class, AomaCommunity.getInstance().getString(R.string.bluetooth_command_write_id));
                byte cmd = CMD_WRITE_ID;
                byte[] data = new byte[4 + 9];
                data[0] = NumberUtils.toBytes(idHigh, 2)[0];
                data[1] = NumberUtils.toBytes(idHigh, 2)[1];
                data[2] = NumberUtils.toBytes(index, 2)[0];
                data[3] = NumberUtils.toBytes(index, 2)[1];
                // Each index selects the next 9-character chunk of the number
                char[] chars = number.substring(9 * index + 0, 9 * index + 9).toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    // Each char is cast to a byte, which keeps only its low eight bits, so an
                    // ASCII character goes out as its character code.
                    data[4 + i] = (byte) chars[i];
                }
                byte len = (byte) data.length;
                byte chk = getCommandChk(cmd, len, data);
                result = true;
                writeCommand(SYN_CMD, cmd, len, data, chk);
            }
        }
        return result;
    }

    /**
     * Requests the stored ADR values; the CMD_ANSWER_ADR reply is acknowledged through answerAdr.
     */
    public boolean readAdr() {
        boolean result = false;
        if (bluetoothGatt != null && isConnected) {
            if (writerCharacteristic != null) {
                LogUtils.info(BluetoothTask.class, AomaCommunity.getInstance().getString(R.string.bluetooth_command_read_adr));
                byte cmd = CMD_READ_ADR;
                byte[] data = null;
                byte len = (byte) (data != null ? data.length : 0x00);
                byte chk = getCommandChk(cmd, len, data);
                result = true;
                writeCommand(SYN_CMD, cmd, len, data, chk);
            }
        }
        return result;
    }

    /**
     * Acknowledgement for CMD_ANSWER_ADR, built like answerTime: zero n bytes, so chk equals the
     * cmd code 0x09.
     */
    public boolean answerAdr() {
        boolean result = false;
        if (bluetoothGatt != null && isConnected) {
            if (writerCharacteristic != null) {
                byte anr = 0x00;
                byte[] n = new byte[]{0x00, 0x00, 0x00, 0x00};
                byte chk = getAnswerChk(anr, CMD_ANSWER_ADR, n);
                result = true;
                writeAnswer(SYN_ANR, anr, CMD_ANSWER_ADR, n, chk);
            }
        }
        return result;
    }

    /**
     * Writes year and month as one BCD byte each, so year must already be reduced to two digits;
     * unlike writeCardTime, no % 100 is applied here.
     */
    public boolean writeAdr(int year, int month) {
        boolean result = false;
        if (bluetoothGatt != null && isConnected) {
            if (writerCharacteristic != null) {
                LogUtils.info(BluetoothTask.class, AomaCommunity.getInstance().getString(R.string.bluetooth_command_write_adr));
                byte cmd = CMD_WRITE_ADR;
                byte[] data = new byte[]{
                        BcdUtils.toBcd(year),
                        BcdUtils.toBcd(month),
                };
                byte len = (byte) data.length;
                byte chk = getCommandChk(cmd, len, data);
                result = true;
                writeCommand(SYN_CMD, cmd, len, data, chk);
            }
        }
        return result;
    }

    /**
     * Requests the values named by CMD_READ_A1A2A3; the reply is acknowledged through
     * answerA1A2A3.
     */
    public boolean readA1A2A3() {
        boolean result = false;
        if (bluetoothGatt != null && isConnected) {
            if (writerCharacteristic != null) {
                LogUtils.info(BluetoothTask.class, AomaCommunity.getInstance().getString(R.string.bluetooth_command_read_a1a2a3));
                byte cmd = CMD_READ_A1A2A3;
                byte[] data = null;
                byte len = (byte) (data != null ? data.length : 0x00);
                byte chk = getCommandChk(cmd, len, data);
                result = true;
                writeCommand(SYN_CMD, cmd, len, data, chk);
            }
        }
        return result;
    }

    /**
     * Sent in reply to each CMD_ANSWER_A1A2A3 frame; it carries no values, only the cmd code, with
     * chk 0x0C.
     */
    public boolean answerA1A2A3() {
        boolean result = false;
        if (bluetoothGatt != null && isConnected) {
            if (writerCharacteristic != null) {
                byte anr = 0x00;
                byte[] n = new byte[]{0x00, 0x00, 0x00, 0x00};
                byte chk = getAnswerChk(anr, CMD_ANSWER_A1A2A3, n);
                result = true;
                writeAnswer(SYN_ANR, anr, CMD_ANSWER_A1A2A3, n, chk);
            }
        }
        return result;
    }

    /**
     * Sends the three values as plain single bytes through NumberUtils.toByte, not BCD, in the
     * order A1, A2, A3.
     */
    public boolean writeA1A2A3(int A1, int A2, int A3) {
        boolean result = false;
        if (bluetoothGatt != null && isConnected) {
            if (writerCharacteristic != null) {
                LogUtils.info(BluetoothTask.class, AomaCommunity.getInstance().getString(R.string.bluetooth_command_write_a1a2a3));
                byte cmd = CMD_WRITE_A1A2A3;
                byte[] data = new byte[]{
                        NumberUtils.toByte(A1),
                        NumberUtils.toByte(A2),
                        NumberUtils.toByte(A3),
                };
                byte len = (byte) data.length;
                byte chk = getCommandChk(cmd, len, data);
                result = true;
                writeCommand(SYN_CMD, cmd, len, data, chk);
            }
        }
        return result;
    }

    /**
     * Requests the lock time setting; the reply is acknowledged by answerLockTime.
     */
    public boolean readLockTime() {
        boolean result = false;
        if (bluetoothGatt != null && isConnected) {
            if (writerCharacteristic != null) {
                LogUtils.info(BluetoothTask.class, AomaCommunity.getInstance().getString(R.string.bluetooth_command_read_lock_time));
                byte cmd = CMD_READ_LOCK_TIME;
                byte[] data = null;
                byte len = (byte) (data != null ? data.length : 0x00);
                byte chk = getCommandChk(cmd, len, data);
                result = true;
                writeCommand(SYN_CMD, cmd, len, data, chk);
            }
        }
        return result;
    }

    /**
     * Fixed reply to CMD_ANSWER_LOCK_TIME with zero n bytes and chk 0x0F.
     */
    public boolean answerLockTime() {
        boolean result = false;
        if (bluetoothGatt != null && isConnected) {
            if (writerCharacteristic != null) {
                byte anr = 0x00;
                byte[] n = new byte[]{0x00, 0x00, 0x00, 0x00};
                byte chk = getAnswerChk(anr, CMD_ANSWER_LOCK_TIME, n);
                result = true;
                writeAnswer(SYN_ANR, anr, CMD_ANSWER_LOCK_TIME, n, chk);
            }
        }
        return result;
    }

    /**
     * Sends lockTime as one plain byte converted by NumberUtils.toByte.
     */
    public boolean writeLockTime(int lockTime) {
        boolean result = false;
        if (bluetoothGatt != null && isConnected) {
            if (writerCharacteristic != null) {
                LogUtils.info(BluetoothTask.class, AomaCommunity.getInstance().getString(R.string.bluetooth_command_write_lock_time));
                byte cmd = CMD_WRITE_LOCK_TIME;
                byte[] data = new byte[]{
                        NumberUtils.toByte(lockTime),
                };
                byte len = (byte) data.length;
                byte chk = getCommandChk(cmd, len, data);
                result = true;
                writeCommand(SYN_CMD, cmd, len, data, chk);
            }
        }
        return result;
    }

    /**
     * Requests the card count; onCharacteristicChanged acknowledges the CMD_ANSWER_CARD_COUNT
     * reply through answerCardCount.
     */
    public boolean readCardCount() {
        boolean result = false;
        if (bluetoothGatt != null && isConnected) {
            if (writerCharacteristic != null) {
                LogUtils.info(BluetoothTask.class, AomaCommunity.getInstance().getString(R.string.bluetooth_command_read_card_count));
                byte cmd = CMD_READ_CARD_COUNT;
                byte[] data = null;
                byte len = (byte) (data != null ? data.length : 0x00);
                byte chk = getCommandChk(cmd, len, data);
                result = true;
                writeCommand(SYN_CMD, cmd, len, data, chk);
            }
        }
        return result;
    }

    /**
     * Fixed reply to CMD_ANSWER_CARD_COUNT; the count the device sent is only reported, not
     * echoed.
     */
    public boolean answerCardCount() {
        boolean result = false;
        if (bluetoothGatt != null && isConnected) {
            if (writerCharacteristic != null) {
                byte anr = 0x00;
                byte[] n = new byte[]{0x00, 0x00, 0x00, 0x00};
                byte chk = getAnswerChk(anr, CMD_ANSWER_CARD_COUNT, n);
                result = true;
                writeAnswer(SYN_ANR, anr, CMD_ANSWER_CARD_COUNT, n, chk);
            }
        }
        return result;
    }

    /**
     * Asks for the card at cardIndex, sent as two bytes from NumberUtils.toBytes;
     * readCardAttribute sends its index as one byte instead.
     */
    public boolean readCard(int cardIndex) {
        boolean result = false;
        if (bluetoothGatt != null && isConnected) {
            if (writerCharacteristic != null) {
                LogUtils.info(BluetoothTask.class, AomaCommunity.getInstance().getString(R.string.bluetooth_command_read_card));
                byte cmd = CMD_READ_CARD;
                byte[] data = new byte[]{
                        NumberUtils.toBytes(cardIndex, 2)[0],
                        NumberUtils.toBytes(cardIndex, 2)[1],
                };
                byte len = (byte) data.length;
                byte chk = getCommandChk(cmd, len, data);
                result = true;
                writeCommand(SYN_CMD, cmd, len, data, chk);
            }
        }
        return result;
    }

    /**
     * Sent in reply to each CMD_ANSWER_CARD frame; it carries no card data, only the cmd code with
     * chk 0x14.
     */
    public boolean answerCard() {
        boolean result = false;
        if (bluetoothGatt != null && isConnected) {
            if (writerCharacteristic != null) {
                byte anr = 0x00;
                byte[] n = new byte[]{0x00, 0x00, 0x00, 0x00};
                byte chk = getAnswerChk(anr, CMD_ANSWER_CARD, n);
                result = true;
                writeAnswer(SYN_ANR, anr, CMD_ANSWER_CARD, n, chk);
            }
        }
        return result;
    }

    /**
     * Adds one card: four ID bytes from NumberUtils.toBytes(cardId, 4), then type byte 0x01 and
     * three zero bytes, since a normal card carries no limit. The four writeCard methods share
     * this eight-byte layout and differ only in bytes 4 to 7.
     */
    public boolean writeCardNormal(long cardId) {
        boolean result = false;
        if (bluetoothGatt != null && isConnected) {
            if (writerCharacteristic != null) {
                LogUtils.info(BluetoothTask.class, AomaCommunity.getInstance().getString(R.string.bluetooth_command_write_card));
                byte cmd = CMD_WRITE_CARD;
                byte[] data = new byte[4 + 4];
                data[0] = NumberUtils.toBytes(cardId, 4)[0];
                data[1] = NumberUtils.toBytes(cardId, 4)[1];
                data[2] = NumberUtils.toBytes(cardId, 4)[2];
                data[3] = NumberUtils.toBytes(cardId, 4)[3];
                data[4] = NumberUtils.toByte(CARD_TYPE_NORMAL & 0xFF);
                data[5] = 0x00;
                data[6] = 0x00;
                data[7] = 0x00;
                byte len = (byte) data.length;
                byte chk = getCommandChk(cmd, len, data);
                result = true;
                writeCommand(SYN_CMD, cmd, len, data, chk);
            }
        }
        return result;
    }

    /**
     * Time-limited card: bytes 5 to 7 hold the expiry as BCD year within the century, month and
     * day; validYear % 100 turns a four-digit year into two digits, e.g. 1234 gives 34.
     */
    public boolean writeCardTime(long cardId, int validYear, int validMonth, int validDay) {
        boolean result = false;
        if (bluetoothGatt != null && isConnected) {
            if (writerCharacteristic != null) {
                LogUtils.info(BluetoothTask.class, AomaCommunity.getInstance().getString(R.string.bluetooth_command_write_card));
                byte cmd = CMD_WRITE_CARD;
                byte[] data = new byte[4 + 4];
                data[0] = NumberUtils.toBytes(cardId, 4)[0];
                data[1] = NumberUtils.toBytes(cardId, 4)[1];
                data[2] = NumberUtils.toBytes(cardId, 4)[2];
                data[3] = NumberUtils.toBytes(cardId, 4)[3];
                data[4] = NumberUtils.toByte(CARD_TYPE_TIME & 0xFF);
                data[5] = BcdUtils.toBcd(validYear % 100);
                data[6] = BcdUtils.toBcd(validMonth);
                data[7] = BcdUtils.toBcd(validDay);
                byte len = (byte) data.length;
                byte chk = getCommandChk(cmd, len, data);
                result = true;
                writeCommand(SYN_CMD, cmd, len, data, chk);
            }
        }
        return result;
    }

    /**
     * Count-limited card: validCount fills bytes 5 and 6 through NumberUtils.toBytes(validCount,
     * 2), and byte 7 stays zero.
     */
    public boolean writeCardCount(long cardId, int validCount) {
        boolean result = false;
        if (bluetoothGatt != null && isConnected) {
            if (writerCharacteristic != null) {
                LogUtils.info(BluetoothTask.class, AomaCommunity.getInstance().getString(R.string.bluetooth_command_write_card));
                byte cmd = CMD_WRITE_CARD;
                byte[] data = new byte[4 + 4];
                data[0] = NumberUtils.toBytes(cardId, 4)[0];
                data[1] = NumberUtils.toBytes(cardId, 4)[1];
                data[2] = NumberUtils.toBytes(cardId, 4)[2];
                data[3] = NumberUtils.toBytes(cardId, 4)[3];
                data[4] = NumberUtils.toByte(CARD_TYPE_COUNT & 0xFF);
                data[5] = NumberUtils.toBytes(validCount, 2)[0];
                data[6] = NumberUtils.toBytes(validCount, 2)[1];
                data[7] = 0x00;
                byte len = (byte) data.length;
                byte chk = getCommandChk(cmd, len, data);
                result = true;
                writeCommand(SYN_CMD, cmd, len, data, chk);
            }
        }
        return result;
    }

    /**
     * Interval card: validDay goes into byte 5 as one plain byte, and bytes 6 and 7 stay zero.
     */
    public boolean writeCardInterval(long cardId, int validDay) {
        boolean result = false;
        if (bluetoothGatt != null && isConnected) {
            if (writerCharacteristic != null) {
                LogUtils.info(BluetoothTask.class, AomaCommunity.getInstance().getString(R.string.bluetooth_command_write_card));
                byte cmd = CMD_WRITE_CARD;
                byte[] data = new byte[4 + 4];
                data[0] = NumberUtils.toBytes(cardId, 4)[0];
                data[1] = NumberUtils.toBytes(cardId, 4)[1];
                data[2] = NumberUtils.toBytes(cardId, 4)[2];
                data[3] = NumberUtils.toBytes(cardId, 4)[3];
                data[4] = NumberUtils.toByte(CARD_TYPE_INTERVAL & 0xFF);
                data[5] = NumberUtils.toByte(validDay);
                data[6] = 0x00;
                data[7] = 0x00;
                byte len = (byte) data.length;
                byte chk = getCommandChk(cmd, len, data);
                result = true;
                writeCommand(SYN_CMD, cmd, len, data, chk);
            }
        }
        return result;
    }

    /**
     * Reads one attribute entry; cardIndex and index are each sent as a single byte through
     * NumberUtils.toByte.
     */
    public boolean readCardAttribute(int cardIndex, int index) {
        boolean result = false;
        if (bluetoothGatt != null && isConnected) {
            if (writerCharacteristic != null) {
                LogUtils.info(BluetoothTask.class, AomaCommunity.getInstance().getString(R.string.bluetooth_command_read_card_attribute));
                byte cmd = CMD_READ_CARD_ATTRIBUTE;
                byte[] data = new byte[]{
                        NumberUtils.toByte(cardIndex),
                        NumberUtils.toByte(index),
                };
                byte len = (byte) data.length;
                byte chk = getCommandChk(cmd, len, data);
                result = true;
                writeCommand(SYN_CMD, cmd, len, data, chk);
            }
        }
        return result;
    }

    /**
     * Fixed reply to CMD_ANSWER_CARD_ATTRIBUTE with zero n bytes and chk 0x17.
     */
    public boolean answerCardAttribute() {
        boolean result = false;
        if (bluetoothGatt != null && isConnected) {
            if (writerCharacteristic != null) {
                byte anr = 0x00;
                byte[] n = new byte[]{0x00, 0x00, 0x00, 0x00};
                byte chk = getAnswerChk(anr, CMD_ANSWER_CARD_ATTRIBUTE, n);
                result = true;
                writeAnswer(SYN_ANR, anr, CMD_ANSWER_CARD_ATTRIBUTE, n, chk);
            }
        }
        return result;
    }

    /**
     * Sends 14 plain bytes, one per argument in parameter order from cardIndex to open0MinuteMin,
     * each narrowed by NumberUtils.toByte; unlike writeCardTime, nothing here is BCD encoded.
     */
    public boolean writeCardAttribute(int cardIndex, int cardType, int validYear, int validMonth, int
            validDay, int validCount, int validInterval,
                                      int openYear, int openMonth, int openDay,
                                      int open0, int open0HourMin, int open0HourMax, int open0MinuteMin) {
        boolean result = false;
        if (bluetoothGatt != null && isConnected) {
            if (writerCharacteristic != null) {
                LogUtils.info(BluetoothTask.class, AomaCommunity.getInstance().getString(R.string.bluetooth_command_write_card_attribute));
                byte cmd = CMD_WRITE_CARD_ATTRIBUTE;
                byte[] data = new byte[14];
                data[0] = NumberUtils.toByte(cardIndex);
                data[1] = NumberUtils.toByte(cardType);
                data[2] = NumberUtils.toByte(validYear);
                data[3] = NumberUtils.toByte(validMonth);
                data[4] = NumberUtils.toByte(validDay);
                data[5] = NumberUtils.toByte(validCount);
                data[6] = NumberUtils.toByte(validInterval);
                data[7] = NumberUtils.toByte(openYear);
                data[8] = NumberUtils.toByte(openMonth);
                data[9] = NumberUtils.toByte(openDay);
                data[10] = NumberUtils.toByte(open0);
                data[11] = NumberUtils.toByte(open0HourMin);
                data[12] = NumberUtils.toByte(open0HourMax);
                data[13] = NumberUtils.toByte(open0MinuteMin);
                byte len = (byte) data.length;
                byte chk = getCommandChk(cmd, len, data);
                result = true;
                writeCommand(SYN_CMD, cmd, len, data, chk);
            }
        }
        return result;
    }

    /**
     * Removes one card by ID, sent as the same four bytes writeCardNormal uses for the ID.
     */
    public boolean deleteCard(long cardId) {
        boolean result = false;
        if (bluetoothGatt != null && isConnected) {
            if (writerCharacteristic != null) {
                LogUtils.info(BluetoothTask.class, AomaCommunity.getInstance().getString(R.string.bluetooth_command_delete_card));
                byte cmd = CMD_DELETE_CARD;
                byte[] data = new byte[]{
                        NumberUtils.toBytes(cardId, 4)[0],
                        NumberUtils.toBytes(cardId, 4)[1],
                        NumberUtils.toBytes(cardId, 4)[2],
                        NumberUtils.toBytes(cardId, 4)[3],
                };
                byte len = (byte) data.length;
                byte chk = getCommandChk(cmd, len, data);
                result = true;
                writeCommand(SYN_CMD, cmd, len, data, chk);
            }
        }
        return result;
    }

    /**
     * Removes every card with an empty five-byte command frame.
     */
    public boolean deleteAllCard() {
        boolean result = false;
        if (bluetoothGatt != null && isConnected) {
            if (writerCharacteristic != null) {
                LogUtils.info(BluetoothTask.class, AomaCommunity.getInstance().getString(R.string.bluetooth_command_delete_all_card));
                byte cmd = CMD_DELETE_ALL_CARD;
                byte[] data = null;
                byte len = (byte) (data != null ? data.length : 0x00);
                byte chk = getCommandChk(cmd, len, data);
                result = true;
                writeCommand(SYN_CMD, cmd, len, data, chk);
            }
        }
        return result;
    }

    /**
     * Opens a card-list write with type NORMAL and three zero parameter bytes. Each
     * writeCardListStart method sends the type byte plus the same three bytes the matching
     * writeCard method puts at bytes 5 to 7, and writeCardListStop ends the list;
     * CMD_ANSWER_WRITE_CARD_LIST_CARD_ID frames from the device are acknowledged in
     * onCharacteristicChanged.
     */
    public boolean writeCardListStartNormal() {
        boolean result = false;
        if (bluetoothGatt != null && isConnected) {
            if (writerCharacteristic != null) {
                LogUtils.info(BluetoothTask.class, AomaCommunity.getInstance().getString(R.string.bluetooth_command_write_card_list_start));
                byte cmd = CMD_WRITE_CARD_LIST_START;
                byte[] data = new byte[]{
                        NumberUtils.toByte(CARD_TYPE_NORMAL),
                        0x00, 0x00, 0x00,
                };
                byte len = (byte) data.length;
                byte chk = getCommandChk(cmd, len, data);
                result = true;
                writeCommand(SYN_CMD, cmd, len, data, chk);
            }
        }
        return result;
    }

    /**
     * Time variant: expiry year within the century, month and day as BCD, as in writeCardTime.
     */
    public boolean writeCardListStartTime(int validYear, int validMonth, int validDay) {
        boolean result = false;
        if (bluetoothGatt != null && isConnected) {
            if (writerCharacteristic != null) {
                LogUtils.info(BluetoothTask.class, AomaCommunity.getInstance().getString(R.string.bluetooth_command_write_card_list_start));
                byte cmd = CMD_WRITE_CARD_LIST_START;
                byte[] data = new byte[]{
                        NumberUtils.toByte(CARD_TYPE_TIME),
                        BcdUtils.toBcd(validYear % 100),
                        BcdUtils.toBcd(validMonth),
                        BcdUtils.toBcd(validDay),
                };
                byte len = (byte) data.length;
                byte chk = getCommandChk(cmd, len, data);
                result = true;
                writeCommand(SYN_CMD, cmd, len, data, chk);
            }
        }
        return result;
    }

    /**
     * Count variant: validCount as two bytes from NumberUtils.toBytes, then one zero byte.
     */
    public boolean writeCardListStartCount(int validCount) {
        boolean result = false;
        if (bluetoothGatt != null && isConnected) {
            if (writerCharacteristic != null) {
                LogUtils.info(BluetoothTask.class, AomaCommunity.getInstance().getString(R.string.bluetooth_command_write_card_list_start));
                byte cmd = CMD_WRITE_CARD_LIST_START;
                byte[] data = new byte[]{
                        NumberUtils.toByte(CARD_TYPE_COUNT),
                        NumberUtils.toBytes(validCount, 2)[0],
                        NumberUtils.toBytes(validCount, 2)[1],
                        0x00,
                };
                byte len = (byte) data.length;
                byte chk = getCommandChk(cmd, len, data);
                result = true;
                writeCommand(SYN_CMD, cmd, len, data, chk);
            }
        }
        return result;
    }

    /**
     * Interval variant: validDay as one plain byte, then two zero bytes.
     */
    public boolean writeCardListStartInterval(int validDay) {
        boolean result = false;
        if (bluetoothGatt != null && isConnected) {
            if (writerCharacteristic != null) {
                LogUtils.info(BluetoothTask.class, AomaCommunity.getInstance().getString(R.string.bluetooth_command_write_card_list_start));
                byte cmd = CMD_WRITE_CARD_LIST_START;
                byte[] data = new byte[]{
                        NumberUtils.toByte(CARD_TYPE_INTERVAL),
                        NumberUtils.toByte(validDay),
                        0x00, 0x00,
                };
                byte len = (byte) data.length;
                byte chk = getCommandChk(cmd, len, data);
                result = true;
                writeCommand(SYN_CMD, cmd, len, data, chk);
            }
        }
        return result;
    }

    /**
     * Ends a card list opened by one of the writeCardListStart methods, using an empty command.
     */
    public boolean writeCardListStop() {
        boolean result = false;
        if (bluetoothGatt != null && isConnected) {
            if (writerCharacteristic != null) {
                LogUtils.info(BluetoothTask.class, AomaCommunity.getInstance().getString(R.string
                        .bluetooth_command_write_card_list_stop));
                byte cmd = CMD_WRITE_CARD_LIST_STOP;
                byte[] data = null;
                byte len = (byte) (data != null ? data.length : 0x00);
                byte chk = getCommandChk(cmd, len, data);
                result = true;
                writeCommand(SYN_CMD, cmd, len, data, chk);
            }
        }
        return result;
    }

    /**
     * Reply to each CMD_ANSWER_WRITE_CARD_LIST_CARD_ID frame; with zero n bytes, chk equals the
     * cmd code 0x1D.
     */
    public boolean answerWriteCardListCardId() {
        boolean result = false;
        if (bluetoothGatt != null && isConnected) {
            if (writerCharacteristic != null) {
                byte anr = 0x00;
                byte[] n = new byte[]{0x00, 0x00, 0x00, 0x00};
                byte chk = getAnswerChk(anr, CMD_ANSWER_WRITE_CARD_LIST_CARD_ID, n);
                result = true;
                writeAnswer(SYN_ANR, anr, CMD_ANSWER_WRITE_CARD_LIST_CARD_ID, n, chk);
            }
        }
        return result;
    }

    /**
     * Begins a card-list delete with an empty command; CMD_ANSWER_DELETE_CARD_LIST_CARD_ID frames
     * from the device are acknowledged through answerDeleteCardListCardId, and deleteCardListStop
     * ends the list.
     */
    public boolean deleteCardListStart() {
        boolean result = false;
        if (bluetoothGatt != null && isConnected) {
            if (writerCharacteristic != null) {
                LogUtils.info(BluetoothTask.class, AomaCommunity.getInstance().getString(R.string
                        .bluetooth_command_delete_card_list_start));
                byte cmd = CMD_DELETE_CARD_LIST_START;
                byte[] data = null;
                byte len = (byte) (data != null ? data.length : 0x00);
                byte chk = getCommandChk(cmd, len, data);
                result = true;
                writeCommand(SYN_CMD, cmd, len, data, chk);
            }
        }
        return result;
    }

    /**
     * Ends a card-list delete opened by deleteCardListStart, using an empty command.
     */
    public boolean deleteCardListStop() {
        boolean result = false;
        if (bluetoothGatt != null && isConnected) {
            if (writerCharacteristic != null) {
                LogUtils.info(BluetoothTask.class, AomaCommunity.getInstance().getString(R.string
                        .bluetooth_command_delete_card_list_stop));
                byte cmd = CMD_DELETE_CARD_LIST_STOP;
                byte[] data = null;
                byte len = (byte) (data != null ? data.length : 0x00);
                byte chk = getCommandChk(cmd, len, data);
                result = true;
                writeCommand(SYN_CMD, cmd, len, data, chk);
            }
        }
        return result;
    }

    /**
     * Reply to each CMD_ANSWER_DELETE_CARD_LIST_CARD_ID frame; with zero n bytes, chk equals the
     * cmd code 0x20.
     */
    public boolean answerDeleteCardListCardId() {
        boolean result = false;
        if (bluetoothGatt != null && isConnected) {
            if (writerCharacteristic != null) {
                byte anr = 0x00;
                byte[] n = new byte[]{0x00, 0x00, 0x00, 0x00};
                byte chk = getAnswerChk(anr, CMD_ANSWER_DELETE_CARD_LIST_CARD_ID, n);
                result = true;
                writeAnswer(SYN_ANR, anr, CMD_ANSWER_DELETE_CARD_LIST_CARD_ID, n, chk);
            }
        }
        return result;
    }

    /**
     * Asks for the unlock log count; the reply is acknowledged through answerUnlockLogCount.
     */
    public boolean readUnlockLogCount() {
        boolean result = false;
        if (bluetoothGatt != null && isConnected) {
            if (writerCharacteristic != null) {
                LogUtils.info(BluetoothTask.class, AomaCommunity.getInstance().getString(R.string
                        .bluetooth_command_read_unlock_log_count));
                byte cmd = CMD_READ_UNLOCK_LOG_COUNT;
                byte[] data = null;
                byte len = (byte) (data != null ? data.length : 0x00);
                byte chk = getCommandChk(cmd, len, data);
                result = true;
                writeCommand(SYN_CMD, cmd, len, data, chk);
            }
        }
        return result;
    }

    /**
     * Fixed reply to CMD_ANSWER_UNLOCK_LOG_COUNT with zero n bytes and chk 0x22.
     */
    public boolean answerUnlockLogCount() {
        boolean result = false;
        if (bluetoothGatt != null && isConnected) {
            if (writerCharacteristic != null) {
                byte anr = 0x00;
                byte[] n = new byte[]{0x00, 0x00, 0x00, 0x00};
                byte chk = getAnswerChk(anr, CMD_ANSWER_UNLOCK_LOG_COUNT, n);
                result = true;
                writeAnswer(SYN_ANR, anr, CMD_ANSWER_UNLOCK_LOG_COUNT, n, chk);
            }
        }
        return result;
    }

    /**
     * Reads one log entry, its index sent as two bytes like readCard.
     */
    public boolean readUnlockLog(int unlockLogIndex) {
        boolean result = false;
        if (bluetoothGatt != null && isConnected) {
            if (writerCharacteristic != null) {
                LogUtils.info(BluetoothTask.class, AomaCommunity.getInstance().getString(R.string
                        .bluetooth_command_read_unlock_log));
                byte cmd = CMD_READ_UNLOCK_LOG;
                byte[] data = new byte[]{
                        NumberUtils.toBytes(unlockLogIndex, 2)[0],
                        NumberUtils.toBytes(unlockLogIndex, 2)[1],
                };
                byte len = (byte) data.length;
                byte chk = getCommandChk(cmd, len, data);
                result = true;
                writeCommand(SYN_CMD, cmd, len, data, chk);
            }
        }
        return result;
    }

    /**
     * Fixed reply to each CMD_ANSWER_UNLOCK_LOG frame with zero n bytes and chk 0x24.
     */
    public boolean answerUnlockLog() {
        boolean result = false;
        if (bluetoothGatt != null && isConnected) {
            if (writerCharacteristic != null) {
                byte anr = 0x00;
                byte[] n = new byte[]{0x00, 0x00, 0x00, 0x00};
                byte chk = getAnswerChk(anr, CMD_ANSWER_UNLOCK_LOG, n);
                result = true;
                writeAnswer(SYN_ANR, anr, CMD_ANSWER_UNLOCK_LOG, n, chk);
            }
        }
        return result;
    }

    /**
     * Clears every unlock log entry with an empty command.
     */
    public boolean deleteAllUnlockLog() {
        boolean result = false;
        if (bluetoothGatt != null && isConnected) {
            if (writerCharacteristic != null) {
                LogUtils.info(BluetoothTask.class, AomaCommunity.getInstance().getString(R.string
                        .bluetooth_command_delete_all_unlock_log));
                byte cmd = CMD_DELETE_ALL_UNLOCK_LOG;
                byte[] data = null;
                byte len = (byte) (data != null ? data.length : 0x00);
                byte chk = getCommandChk(cmd, len, data);
                result = true;
                writeCommand(SYN_CMD, cmd, len, data, chk);
            }
        }
        return result;
    }

    /**
     * Asks for the device version; CMD_ANSWER_VERSION replies are acknowledged through
     * answerVersion.
     */
    public boolean readVersion() {
        boolean result = false;
        if (bluetoothGatt != null && isConnected) {
            if (writerCharacteristic != null) {
                LogUtils.info(BluetoothTask.class, AomaCommunity.getInstance().getString(R.string.bluetooth_command_read_version));
                byte cmd = CMD_READ_VERSION;
                byte[] data = null;
                byte len = (byte) (data != null ? data.length : 0x00);
                byte chk = getCommandChk(cmd, len, data);
                result = true;
                writeCommand(SYN_CMD, cmd, len, data, chk);
            }
        }
        return result;
    }

    /**
     * Fixed reply to CMD_ANSWER_VERSION with zero n bytes and chk 0x27.
     */
    public boolean answerVersion() {
        boolean result = false;
        if (bluetoothGatt != null && isConnected) {
            if (writerCharacteristic != null) {
                byte anr = 0x00;
                byte[] n = new byte[]{0x00, 0x00, 0x00, 0x00};
                byte chk = getAnswerChk(anr, CMD_ANSWER_VERSION, n);
                result = true;
                writeAnswer(SYN_ANR, anr, CMD_ANSWER_VERSION, n, chk);
            }
        }
        return result;
    }

    /**
     * Accepts a buffer as a command frame when it starts with SYN_CMD, holds the five fixed bytes,
     * and is long enough for len data bytes plus the checksum. bytes[3] is a signed byte, so
     * lengths of 128 or more read as negative and are refused; extra trailing bytes are allowed
     * and ignored by the parsers.
     */
    private static boolean isCommandFrame(byte[] bytes) {
        return bytes.length >= 5 && bytes[0] == SYN_CMD[0] && bytes[1] == SYN_CMD[1]
                && bytes[3] >= 0 && bytes.length >= 5 + bytes[3];
    }

    /**
     * Answer frames have a fixed nine-byte size, so only the length and the two sync bytes are
     * checked; anything past the ninth byte is ignored.
     */
    private static boolean isAnswerFrame(byte[] bytes) {
        return bytes.length >= 9 && bytes[0] == SYN_ANR[0] && bytes[1] == SYN_ANR[1];
    }

    /**
     * XOR of cmd, len and every data byte; null or empty data leaves cmd ^ len. Example: cmd 0x04
     * with len 0x08 starts at 0x0C before the data bytes are folded in.
     */
    private byte getCommandChk(byte cmd, byte len, byte[] data) {
        byte chk;
        chk = (byte) ((cmd ^ len) & 0xFF);
        if (data != null && data.length > 0) {
            for (byte b : data) {
                chk = (byte) (chk ^ b);
            }
        }
        return chk;
    }

    // Frame layout: syn, cmd, len, data..., chk
    private void writeCommand(final byte[] syn, final byte cmd, final byte len, final byte[] data, final byte chk) {
        // Builds and writes the frame on a pool thread, so the caller returns before anything is
        // sent. The array is sized as sync bytes plus cmd, len, data and chk, e.g. 2 + 1 + 1 + 4 +
        // 1 = 9 bytes for openDoor.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                int dataCount = 0;
                if (data != null && data.length > 0) {
                    dataCount = data.length;
                }
                // The size follows data.length, not len, so callers must pass a len equal to the
                // data length for the frame's length byte to match its contents.
                byte[] bytes = new byte[syn.length + 1 + 1 + dataCount + 1];
                for (int i = 0; i < syn.length; i++) {
                    bytes[i] = syn[i];
                }
                bytes[syn.length + 0] = cmd;
                bytes[syn.length + 1] = len;
                if (data != null && data.length > 0) {
                    for (int i = 0; i < data.length; i++) {
                        bytes[syn.length + 1 + 1 + i] = data[i];
                    }
                }
                bytes[syn.length + 1 + 1 + dataCount] = chk;
                writeFrame(bytes);
            }
        });
    }

    /**
     * Same XOR rule as getCommandChk, over anr, cmd and the n bytes; with anr 0 and zero n bytes
     * the result equals cmd, which is the case for every answer method except answerId.
     */
    private byte getAnswerChk(byte anr, byte cmd, byte[] n) {
        byte chk;
        chk = (byte) ((anr ^ cmd) & 0xFF);
        if (n != null && n.length > 0) {
            for (byte b : n) {
                chk = (byte) (chk ^ b);
            }
        }
        return chk;
    }

    // Frame layout: syn, anr, cmd, n..., chk
    private void writeAnswer(final byte[] syn, final byte anr, final byte cmd, final byte[] n, final byte chk) {
        // Every caller passes four n bytes, so the frame is two sync bytes, anr, cmd, n and chk:
        // nine bytes, the size isAnswerFrame expects.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                byte[] bytes = new byte[syn.length + n.length + 1 + 1 + 1];
                for (int i = 0; i < syn.length; i++) {
                    bytes[i] = syn[i];
                }
                bytes[syn.length + 0] = anr;
                bytes[syn.length + 1] = cmd;
                for (int i = 0; i < n.length; i++) {
                    bytes[syn.length + 1 + 1 + i] = n[i];
                }
                bytes[syn.length + 1 + 1 + n.length] = chk;
                writeFrame(bytes);
            }
        });
    }

    /**
     * Synchronized on the instance so that only one pool thread at a time sets the value and
     * issues the write. The fields are copied to locals first, so a disconnect on another thread
     * that nulls them after the check cannot make this method dereference null. A completed write
     * comes back in onCharacteristicWrite.
     */
    private synchronized void writeFrame(byte[] bytes) {
        BluetoothGatt gatt = bluetoothGatt;
        BluetoothGattCharacteristic characteristic = writerCharacteristic;
        if (gatt != null && characteristic != null) {
            characteristic.setValue(bytes);
            gatt.writeCharacteristic(characteristic);
        }
    }

    // Builds an 8-digit time password; the fifth digit (minute / 6) selects the digit layout
    public String generatePassword(int year, int month, int day, int hour, int minute, int a1, int a2, int a3, int idHigh, int idLow) {
        // pwds holds the four decimal digits of a1 and a2, so each is expected in 0 to 99; a1 12
        // and a2 34 give 1, 2, 3, 4.
        int[] pwds = new int[4];
        int[] rps = new int[4];
        pwds[0] = a1 / 10;
        pwds[1] = a1 % 10;
        pwds[2] = a2 / 10;
        pwds[3] = a2 % 10;
        // minute / 6 maps minutes 0 to 59 onto 0 to 9, one layout per six-minute block; minute 25
        // gives 4.
        rps[0] = minute / 6;
        // pwdXor joins the BCD forms of a1 and a2 into one number through NumberUtils.toInt;
        // checkPassword builds it the same way from the digits it reads.
        int pwdXor = NumberUtils.toInt(new byte[]{BcdUtils.toBcd(a1), BcdUtils.toBcd(a2)});
        // The mixed value combines the two-digit year, month * 100 + day, the hour, the two ID
        // bytes, a3 and pwdXor; % 1000 keeps three digits, which become rps[1] to rps[3], so 567
        // gives 5, 6, 7. Minute does not enter it, so within one hour only the layout changes.
        int temp = (((year % 100 + (month * 100 + day)) ^ (hour + NumberUtils.toInt(new byte[]{NumberUtils.toByte(idHigh), NumberUtils.toByte(idLow)}))) + (hour + 1) * a3 + pwdXor) % 1000;
        rps[1] = temp / 100 % 10;
        rps[2] = temp / 10 % 10;
        rps[3] = temp % 10;
        // Each row is one digit order, and column 4 always holds rps[0], which is how
        // checkPassword finds the row again; rows 0 and 3 use the same order. With the digits
        // above and minute 25, row 4 gives 3, 7, 2, 6, 4, 4, 1, 5, that is 37264415.
        int[][] ss = {
                {rps[1], pwds[0], pwds[1], rps[2], rps[0], pwds[3], rps[3], pwds[2]},
                {pwds[0], rps[1], pwds[3], rps[2], rps[0], pwds[1], pwds[2], rps[3]},
                {rps[3], pwds[3], pwds[2], rps[2], rps[0], pwds[1], rps[1], pwds[0]},
                {rps[1], pwds[0], pwds[1], rps[2], rps[0], pwds[3], rps[3], pwds[2]},
                {pwds[2], rps[3], pwds[1], rps[2], rps[0], pwds[3], pwds[0], rps[1]},
                {pwds[3], pwds[0], pwds[1], rps[2], rps[0], rps[1], rps[3], pwds[2]},
                {rps[3], rps[2], pwds[1], pwds[0], rps[0], pwds[3], rps[1], pwds[2]},
                {rps[2], pwds[0], pwds[1], rps[1], rps[0], pwds[3], pwds[2], rps[3]},
                {pwds[1], pwds[0], rps[1], rps[2], rps[0], rps[3], pwds[3], pwds[2]},
                {rps[1], rps[3], pwds[1], pwds[2], rps[0], pwds[3], pwds[0], rps[2]},
        };
        // All ten candidates are built and the one at rps[0] is returned, so minute must lie in 0
        // to 59 for the index to fall inside the array.
        String[] sg = new String[10];
        for (int i = 0; i < ss.length; i++) {
            StringBuilder builder = new StringBuilder();
            for (int j = 0; j < ss[i].length; j++) {
                builder.append(String.valueOf(ss[i][j]));
            }
            sg[i] = builder.toString();
        }
        return sg[rps[0]];
    }

    // Returns 0 when valid, 2 when matched only at the oldest hour past its minute window, otherwise 1
    public int checkPassword(String password, int a1, int a2, int a3, int idHigh, int idLow) {
        // Anything other than exactly eight characters, or null, fails with 1. Each character is
        // parsed with Integer.parseInt, so a non-digit throws NumberFormatException instead of
        // returning 1.
        if (password != null && password.length() == 8) {
            int[] pwds = new int[4];
            int[] rps = new int[4];
            // The fifth character names the layout, as column 4 of generatePassword's table. Each
            // branch reads the other seven characters back into pwds and rps in that row's order,
            // so a change to one table row needs the matching branch changed too; 37264415 has 4
            // there and yields pwds 1, 2, 3, 4 and rps 5, 6, 7.
            rps[0] = Integer.parseInt(password.substring(4, 5));
            if (rps[0] == ((byte) 0)) {
                rps[1] = Integer.parseInt(password.substring(0, 1));
                pwds[0] = Integer.parseInt(password.substring(1, 2));
                pwds[1] = Integer.parseInt(password.substring(2, 3));
                rps[2] = Integer.parseInt(password.substring(3, 4));
                pwds[3] = Integer.parseInt(password.substring(5, 6));
                rps[3] = Integer.parseInt(password.substring(6, 7));
                pwds[2] = Integer.parseInt(password.substring(7, 8));
            } else if (rps[0] == ((byte) 1)) {
                pwds[0] = Integer.parseInt(password.substring(0, 1));
                rps[1] = Integer.parseInt(password.substring(1, 2));
                pwds[3] = Integer.parseInt(password.substring(2, 3));
                rps[2] = Integer.parseInt(password.substring(3, 4));
                pwds[1] = Integer.parseInt(password.substring(5, 6));
                pwds[2] = Integer.parseInt(password.substring(6, 7));
                rps[3] = Integer.parseInt(password.substring(7, 8));
            } else if (rps[0] == ((byte) 2)) {
                rps[3] = Integer.parseInt(password.substring(0, 1));
                pwds[3] = Integer.parseInt(password.substring(1, 2));
                pwds[2] = Integer.parseInt(password.substring(2, 3));
                rps[2] = Integer.parseInt(password.substring(3, 4));
                pwds[1] = Integer.parseInt(password.substring(5, 6));
                rps[1] = Integer.parseInt(password.substring(6, 7));
                pwds[0] = Integer.parseInt(password.substring(7, 8));
            } else if (rps[0] == ((byte) 3)) {
                rps[1] = Integer.parseInt(password.substring(0, 1));
                pwds[0] = Integer.parseInt(password.substring(1, 2));
                pwds[1] = Integer.parseInt(password.substring(2, 3));
                rps[2] = Integer.parseInt(password.substring(3, 4));
                pwds[3] = Integer.parseInt(password.substring(5, 6));
                rps[3] = Integer.parseInt(password.substring(6, 7));
                pwds[2] = Integer.parseInt(password.substring(7, 8));
            } else if (rps[0] == ((byte) 4)) {
                pwds[2] = Integer.parseInt(password.substring(0, 1));
                rps[3] = Integer.parseInt(password.substring(1, 2));
                pwds[1] = Integer.parseInt(password.substring(2, 3));
                rps[2] = Integer.parseInt(password.substring(3, 4));
                pwds[3] = Integer.parseInt(password.substring(5, 6));
                pwds[0] = Integer.parseInt(password.substring(6, 7));
                rps[1] = Integer.parseInt(password.substring(7, 8));
            } else if (rps[0] == ((byte) 5)) {
                pwds[3] = Integer.parseInt(password.substring(0, 1));
                pwds[0] = Integer.parseInt(password.substring(1, 2));
                pwds[1] = Integer.parseInt(password.substring(2, 3));
                rps[2] = Integer.parseInt(password.substring(3, 4));
                rps[1] = Integer.parseInt(password.substring(5, 6));
                rps[3] = Integer.parseInt(password.substring(6, 7));
                pwds[2] = Integer.parseInt(password.substring(7, 8));
            } else if (rps[0] == ((byte) 6)) {
                rps[3] = Integer.parseInt(password.substring(0, 1));
                rps[2] = Integer.parseInt(password.substring(1, 2));
                pwds[1] = Integer.parseInt(password.substring(2, 3));
                pwds[0] = Integer.parseInt(password.substring(3, 4));
                pwds[3] = Integer.parseInt(password.substring(5, 6));
                rps[1] = Integer.parseInt(password.substring(6, 7));
                pwds[2] = Integer.parseInt(password.substring(7, 8));
            } else if (rps[0] == ((byte) 7)) {
                rps[2] = Integer.parseInt(password.substring(0, 1));
                pwds[0] = Integer.parseInt(password.substring(1, 2));
                pwds[1] = Integer.parseInt(password.substring(2, 3));
                rps[1] = Integer.parseInt(password.substring(3, 4));
                pwds[3] = Integer.parseInt(password.substring(5, 6));
                pwds[2] = Integer.parseInt(password.substring(6, 7));
                rps[3] = Integer.parseInt(password.substring(7, 8));
            } else if (rps[0] == ((byte) 8)) {
                pwds[1] = Integer.parseInt(password.substring(0, 1));
                pwds[0] = Integer.parseInt(password.substring(1, 2));
                rps[1] = Integer.parseInt(password.substring(2, 3));
                rps[2] = Integer.parseInt(password.substring(3, 4));
                rps[3] = Integer.parseInt(password.substring(5, 6));
                pwds[3] = Integer.parseInt(password.substring(6, 7));
                pwds[2] = Integer.parseInt(password.substring(7, 8));
            } else if (rps[0] == ((byte) 9)) {
                rps[1] = Integer.parseInt(password.substring(0, 1));
                rps[3] = Integer.parseInt(password.substring(1, 2));
                pwds[1] = Integer.parseInt(password.substring(2, 3));
                pwds[2] = Integer.parseInt(password.substring(3, 4));
                pwds[3] = Integer.parseInt(password.substring(5, 6));
                pwds[0] = Integer.parseInt(password.substring(6, 7));
                rps[2] = Integer.parseInt(password.substring(7, 8));
            }
            // Rebuilds the two-digit values from the digits read, e.g. 12 and 34.
            int readA1 = pwds[0] * 10 + pwds[1];
            int readA2 = pwds[2] * 10 + pwds[3];
            // The password passes this gate when it carries the expected a1 and a2 or when both
            // read as zero; in both cases pwdXor below is built from the values read, so the hash
            // check uses what the password itself contains.
            if (readA1 == a1 && readA2 == a2 || readA1 == 0 && readA2 == 0) {
                int Year = CalendarUtils.getYear();
                int Month = CalendarUtils.getMonth();
                int Day = CalendarUtils.getDay();
                int Hour = CalendarUtils.getHour();
                int Minute = CalendarUtils.getMinute();
                int pwdXor = NumberUtils.toInt(new byte[]{BcdUtils.toBcd(readA1), BcdUtils.toBcd(readA2)});
                // The three-digit value generatePassword placed in the password, e.g. 567.
                int pwdTemp = rps[1] * 100 + rps[2] * 10 + rps[3];
                int temp;
                // Accept passwords generated in the current hour or the two before it
                for (int i = 0; i <= 2; i++) {
                    // From the second pass on the hour steps back by one; going below 0 wraps to
                    // 23 and moves the date back a day through Calendar, so at hour 1 the passes
                    // test hour 1, hour 0 and hour 23 of the previous day, across month and year
                    // ends too.
                    if (i > 0) {
                        Hour--;
                        if (Hour < 0) {
                            Hour = 23;
                            Calendar calendar = Calendar.getInstance();
                            // Calendar months count from 0, hence Month - 1 here and + 1 when
                            // reading back.
                            calendar.set(Year, Month - 1, Day);
                            calendar.add(Calendar.DAY_OF_MONTH, -1);
                            Year = calendar.get(Calendar.YEAR);
                            Month = calendar.get(Calendar.MONTH) + 1;
                            Day = calendar.get(Calendar.DAY_OF_MONTH);
                        }
                    }
                    // Same formula as generatePassword, but with today's year, month and day and
                    // the candidate hour, and with % 1000 applied in the comparison; a3, idHigh
                    // and idLow come from the arguments, pwdXor from the password.
                    temp = ((Year % 100 + (Month * 100 + Day)) ^ (Hour + NumberUtils.toInt(new byte[]{NumberUtils.toByte(idHigh), NumberUtils.toByte(idLow)}))) + (Hour + 1) * a3 + pwdXor;
                    if (pwdTemp == temp % 1000) {
                        // A match two hours back gives 2 only when the current minute is past the
                        // start of the password's six-minute block: with layout 4 (block starting
                        // at minute 24), a check at minute 30 gives 2 and one at minute 20 gives
                        // 0. Matches on the first two passes always give 0.
                        if (i == 2 && Minute > rps[0] * 6) {
                            return 2;
                        }
                        return 0;
                    }
                }
            }
        }
        // Reached on a null or wrong-length password, a mismatched a1 and a2 pair, or no hash
        // match in the three hours tried.
        return 1;
    }

    /**
     * Base for listeners passed to setCallBack: every method has a default body that only logs, so
     * a subclass overrides just the events it needs. All of them run on the handler's thread.
     */
    public abstract static class CallBack {

        /**
         * Runs after connect has called connectGatt, before the link is up.
         */
        public void onConnect() {
            LogUtils.info(BluetoothTask.class, AomaCommunity.getInstance().getString(R.string.bluetooth_connect));
        }

        /**
         * Runs when the link reports connected; service discovery is already requested by then.
         */
        public void onConnected() {
            LogUtils.info(BluetoothTask.class, AomaCommunity.getInstance().getString(R.string.bluetooth_connected));
        }

        /**
         * Runs only when disconnect closed an open client, including the close done at the start
         * of connect.
         */
        public void onDisconnect() {
            LogUtils.info(BluetoothTask.class, AomaCommunity.getInstance().getString(R.string.bluetooth_disconnect));
        }

        /**
         * Runs when the link reports disconnected; the GATT fields stay set until disconnect or
         * connect runs.
         */
        public void onDisconnected() {
            LogUtils.info(BluetoothTask.class, AomaCommunity.getInstance().getString(R.string.bluetooth_disconnected));
        }

        /**
         * Runs right after discoverServices has been requested.
         */
        public void onDiscovering() {
            LogUtils.info(BluetoothTask.class, AomaCommunity.getInstance().getString(R.string.bluetooth_discovering));
        }

        /**
         * Runs once the expected service is found, before the characteristics are looked up.
         */
        public void onServiceDiscovered() {
            LogUtils.info(BluetoothTask.class, AomaCommunity.getInstance().getString(R.string.bluetooth_service_discovered));
        }

        /**
         * Runs after notifications were requested on the reader characteristic and its descriptor
         * write was started.
         */
        public void onReaderDiscovered() {
            LogUtils.info(BluetoothTask.class, AomaCommunity.getInstance().getString(R.string.bluetooth_reader_discovered));
        }

        /**
         * Runs after the writer lookup, whether or not the characteristic was found.
         */
        public void onWriterDiscovered() {
            LogUtils.info(BluetoothTask.class, AomaCommunity.getInstance().getString(R.string.bluetooth_writer_discovered));
        }

        /**
         * Last setup step, run after the notification descriptor write completes or at once when
         * none was started; commands can be sent from here on.
         */
        public void onDiscovered() {
            LogUtils.info(BluetoothTask.class, AomaCommunity.getInstance().getString(R.string.bluetooth_discovered));
        }

        /**
         * Runs after a command frame write on the write characteristic completes with
         * GATT_SUCCESS, with the fields parsed back from the written value; the default logs a
         * label and the getCommandText dump.
         */
        public void onWriteCommand(byte[] syn, byte cmd, byte len, byte[] data, byte chk) {
            LogUtils.info(BluetoothTask.class, AomaCommunity.getInstance().getString(R.string.bluetooth_write_command));
            LogUtils.info(BluetoothTask.class, BluetoothTask.getCommandText(syn, cmd, len, data, chk));
        }

        /**
         * Runs for answer frames written with GATT_SUCCESS, such as the acknowledgements queued
         * from onCharacteristicChanged.
         */
        public void onWriteAnswer(byte[] syn, byte anr, byte cmd, byte[] n, byte chk) {
            LogUtils.info(BluetoothTask.class, AomaCommunity.getInstance().getString(R.string.bluetooth_write_answer));
            LogUtils.info(BluetoothTask.class, BluetoothTask.getAnswerText(syn, anr, cmd, n, chk));
        }

        /**
         * Runs for each command frame from the device whose cmd is one of the ANSWER codes; other
         * command frames never reach it.
         */
        public void onReadCommand(byte[] syn, byte cmd, byte len, byte[] data, byte chk) {
            LogUtils.info(BluetoothTask.class, AomaCommunity.getInstance().getString(R.string.bluetooth_read_command));
            LogUtils.info(BluetoothTask.class, BluetoothTask.getCommandText(syn, cmd, len, data, chk));
        }

        /**
         * Runs for every answer frame the device notifies; no reply is sent for these.
         */
        public void onReadAnswer(byte[] syn, byte anr, byte cmd, byte[] n, byte chk) {
            LogUtils.info(BluetoothTask.class, AomaCommunity.getInstance().getString(R.string.bluetooth_read_answer));
            LogUtils.info(BluetoothTask.class, BluetoothTask.getAnswerText(syn, anr, cmd, n, chk));
        }
    }

    /**
     * Carrier for a parsed command frame in msg.obj; it holds the arrays passed in, not copies.
     */
    private static class CommandParameters {

        public byte[] syn;
        public byte cmd;
        public byte len;
        public byte[] data;
        public byte chk;

        public CommandParameters(byte[] syn, byte cmd, byte len, byte[] data, byte chk) {
            this.syn = syn;
            this.cmd = cmd;
            this.len = len;
            this.data = data;
            this.chk = chk;
        }
    }

    /**
     * Same for answer frames; n always holds four bytes when the GATT callback builds it.
     */
    private static class AnswerParameters {

        public byte[] syn;
        public byte anr;
        public byte cmd;
        public byte[] n;
        public byte chk;

        public AnswerParameters(byte[] syn, byte anr, byte cmd, byte[] n, byte chk) {
            this.syn = syn;
            this.anr = anr;
            this.cmd = cmd;
            this.n = n;
            this.chk = chk;
        }
    }

}
