/*
 * Builds the casting screen (a header, a QR scan card and a device list card) and a dialog asking
 * whether to leave while keeping the cast. A tap on the scan card checks camera permission, then
 * either opens the scanner or requests permission, whose grant callback opens it. Scanned text
 * returns through the activity-result launcher and reaches onScanResult only when it is non-empty.
 * The scanner launcher must be declared before openScanner, and openScanner before the permission
 * state that calls it. The dialog reports a Boolean: true from its first button and false from its
 * second.
 */
package app.cast.ui

import android.util.Log
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberPermissionState
import com.google.accompanist.permissions.shouldShowRationale
import com.google.zxing.integration.android.IntentIntegrator
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import com.live.qiusubasdk.QRScanActivity
import com.live.qiusubasdk.R
import app.theme.AppColors
import app.util.CardSpacing
import app.util.EventLogger
import app.util.findActivity

/**
 * The device list, selection and connection flag are passed in and never changed here. Scans,
 * device taps and back presses only leave through the callbacks, so the caller owns all state.
 */
@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun CastPage(
    deviceList: List<LelinkServiceInfo>,
    selected: LelinkServiceInfo?,
    isConnected: Boolean,
    onScanResult: (String) -> Unit,
    onItemClick: (LelinkServiceInfo) -> Unit,
    onBack: () -> Unit
) {

    // The launcher is remembered across recompositions, so the result callback stays registered
    // while the scanner activity runs. The raw result code and intent are parsed back into the
    // scanner's result form.
    val scanLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val scanResult = IntentIntegrator.parseActivityResult(result.resultCode, result.data)
        Log.d("ACCCCCCC", "StartActivityForResult " + scanResult.contents)
        // A cancelled or empty scan gives null or empty contents, and nothing is forwarded.
        if (!scanResult.contents.isNullOrEmpty()) {
            onScanResult(scanResult.contents)
        }
    }

    val context = LocalContext.current

    fun openScanner() {
        // createScanIntent only builds the intent with these settings: locked orientation, QR
        // codes only, camera 0 and the custom capture activity. Starting it through scanLauncher
        // sends the result to the callback above rather than to the activity.
        val intentIntegrator = IntentIntegrator(findActivity(context))
        intentIntegrator.setOrientationLocked(true)
            .setDesiredBarcodeFormats(IntentIntegrator.QR_CODE)
            .setCameraId(0)
            .setCaptureActivity(QRScanActivity::class.java)
        scanLauncher.launch(intentIntegrator.createScanIntent())
    }

    // The callback gets the outcome of the permission request. Only a grant opens the scanner, and
    // a denial is silently ignored.
    val cameraPermissionState =
        rememberPermissionState(android.Manifest.permission.CAMERA, {
            Log.d("ACCCCCCC", "rememberPermissionState " + it)
            if (it) openScanner()
        })


    Column(
        modifier = Modifier
            .padding(
                horizontal = CardSpacing.horizontal,
                vertical = CardSpacing.vertical
            )
            .systemBarsPadding(),
        verticalArrangement = Arrangement.Top
    ) {


        /* ---------- Header ---------- */
        HeaderBar(onBack)

        Spacer(Modifier.height(16.dp))

        /* ---------- Scan ---------- */
        ScanCard {
            EventLogger.logClick("投屏扫一扫", "按钮")
            Log.d(
                "ACCCCCCC", "hasCameraPermission " +
                        "isGranted " + cameraPermissionState.status.isGranted +
                        " shouldShowRationale " +
                        cameraPermissionState.status.shouldShowRationale
            )

            if (cameraPermissionState.status.isGranted) {
                openScanner()
            } else {
                cameraPermissionState.launchPermissionRequest()
            }
        }

        Spacer(Modifier.height(8.dp))

        /* ---------- Device ---------- */
        SelectCard(deviceList, selected, isConnected, onItemClick)
    }
}

/* ===============================
   Dialog
================================ */

@Composable
fun KeepCastDialog(
    onDismissRequest: () -> Unit = {},
    onResult: (Boolean) -> Unit = {}
) {
    // Back presses and outside taps call onDismissRequest, not onResult, so dismissing this way
    // reports no choice.
    Dialog(onDismissRequest = onDismissRequest) {
        KeepCastDialogUI(
            onResult = onResult
        )
    }
}


/**
 * The modifier parameter is applied to the inner Column only. The Card always uses its own 8dp
 * padding and rounded shape.
 */
@Composable
fun KeepCastDialogUI(
    modifier: Modifier = Modifier,
    onResult: (Boolean) -> Unit = {}
) {

    val rounded = RoundedCornerShape(8.dp)

    Card(
        modifier = Modifier
            .padding(8.dp),
        shape = rounded
    ) {
        Column(
            modifier = modifier
                .background(Color.White),
            verticalArrangement = Arrangement.Top
        ) {
            Image(
                painter = painterResource(id = R.drawable.display),
                contentDescription = null,
                modifier = Modifier
                    .padding(top = 40.dp)
                    .height(40.dp)
                    .fillMaxWidth(),
                contentScale = ContentScale.Fit
            )
            Text(
                text = "是否退出当前页并保持投屏",
                Modifier
                    .padding(start = 25.dp, top = 10.dp, end = 25.dp)
                    .fillMaxWidth(),
                style = MaterialTheme.typography.bodyMedium,
                textAlign = TextAlign.Center
            )
            // SpaceAround spreads the two buttons evenly across the tinted row. A 1dp gray spacer,
            // centered vertically, divides them.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 10.dp)
                    .background(AppColors.softBlue),
                horizontalArrangement = Arrangement.SpaceAround,
                verticalAlignment = Alignment.Top
            ) {
                // Reports true to onResult.
                TextButton(
                    onClick = { onResult(true) }
                ) {
                    CastPageComposables.keepCastLabel(this)
                }
                Spacer(
                    Modifier
                        .background(Color.Gray)
                        .height(20.dp)
                        .width(1.dp)
                        .align(Alignment.CenterVertically)
                )
                // Reports false to onResult.
                TextButton(
                    onClick = { onResult(false) }
                ) {
                    CastPageComposables.stopCastLabel(this)
                }
            }
        }
    }
}
