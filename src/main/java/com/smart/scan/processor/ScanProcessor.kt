/*
 * Turns a finished capture into a scan request and sends its result to the matching result screen.
 * dispatch checks the ScanResultBean and picks a handler by scan type. Most handlers build a
 * ScanBox from the bean's source plus extra parameters and run it with scanObject, or with
 * scanList in one case. On success, a handler either opens a screen directly or first saves or
 * downloads the output under bean.path. The conversion handlers store the first result in
 * bean.tag, poll it with TaskLooper and download the finished file. The companion's init installs
 * the upload function in FileUploadHolder when ScanProcessor is first initialized.
 */
package com.smart.scan.processor

import android.util.Log
import android.webkit.URLUtil
import androidx.fragment.app.FragmentActivity
import appcontext.AppContextHolder
import app.navigation.openInvoiceVerify
import app.navigation.openRmWatermark
import app.scan.result.ScanDataManager
import app.upload.FileUploadHolder
import com.lib.base.util.FileUtils
import com.lib.bizcommon.api.uploadAndGetFileUrl
import com.lib.bizcommon.bean.UploadFileRequestData
import com.lib.bizcommon.storage.ScanStorage
import com.smart.scan.R
import com.smart.scan.area.AreaCalcActivity
import com.smart.scan.count.CountResultActivity
import com.smart.scan.dao.ScanResultBean
import com.smart.scan.func.TaskLooper
import com.smart.scan.homework.HomeworkEnResultActivity
import com.smart.scan.homework.HomeworkMathResultActivity
import com.smart.scan.lib.FileUploader
import com.smart.scan.lib.IScanListCallback
import com.smart.scan.lib.IScanObjectCallback
import com.smart.scan.lib.ScanBox
import com.smart.scan.lib.data.Count
import com.smart.scan.lib.data.Line
import com.smart.scan.lib.data.OutputData
import com.smart.scan.lib.data.OutputItemData
import com.smart.scan.lib.data.homework.en.ENData
import com.smart.scan.lib.data.homework.math.Item
import com.smart.scan.recognition.FileResultActivity
import com.smart.scan.recognition.ObjectsRecognizeResultActivity
import com.smart.scan.recognition.TextRecognizeResultActivity
import java.io.File
import convert.ImageCodec
import jsonutil.JsonConverter

/**
 * Has no fields of its own, and each handler builds a new ScanBox through createBox, so one
 * instance can serve any number of dispatch calls.
 */
class ScanProcessor {

    companion object {
        /**
         * Runs in the class's static initialization, so the uploader is in FileUploadHolder before
         * any instance method, and so any createBox, can run.
         */
        init {
            // 初始化uploader
            FileUploadHolder.uploader = object : FileUploader {
                // Maps the four FileUploader arguments one-to-one onto UploadFileRequestData, with
                // mimeType going into defMimeType. The URL from uploadAndGetFileUrl, which may be
                // null, is returned unchanged.
                override suspend fun upload(
                    type: String,
                    statisticsType: String?,
                    file: File,
                    mimeType: String
                ): String? {
                    return uploadAndGetFileUrl(
                        UploadFileRequestData(
                            type = type,
                            statisticsType = statisticsType,
                            file = file,
                            defMimeType = mimeType
                        )
                    )
                }

            }
        }
    }

    /**
     * Every handler gets its box here, so the box always carries the scan type the handler was
     * called with; the handler then chains its own setters on it.
     */
    fun createBox(scanType: String): ScanBox {
        return ScanBox(scanType)
    }

    /**
     * Entry point for image and document scans. It checks the input, then sends each scanType to
     * one handler. Several types share a handler: FILE and WRONG_QUESTION both reach
     * processFileScan, each with its own type string. map holds optional extra parameters that
     * handlers read by key, and callback, when given, gets the outcome.
     */
    fun dispatch(
        activity: FragmentActivity,
        scanType: String?,
        bean: ScanResultBean?,
        map: Map<String, String>? = null,
        callback: IProcessorCallback? = null
    ) {
        // Rejects a missing type, a missing bean or a file path that is neither a valid URL nor an
        // existing local file, so every handler below can use bean.source without checking it
        // again.
        if (scanType.isNullOrEmpty() || bean == null ||
            bean.source.isNullOrEmpty() ||
            !(URLUtil.isValidUrl(bean.source) || File(bean.source).exists())
        ) {
            // Fails before any box is created, so bad input never starts a request.
            callback?.onFail("数据异常，请重新操作")
            return
        }

        // Logs only the extra parameters; the type and bean are not written out.
        Log.d("ScanProcessor", "dispatch: params = $map")
        // Matching is exact and case-sensitive on the raw string. A type missing from every branch
        // reaches else.
        when (scanType) {
            // 身份证件识别领域
            "CERT", "CERT_ID", "CERT_ID2", "CERT_BANK", "CERT_BUSINESS", "CERT_HOUSEHOLD",
            "CERT_VEHICLE", "CERT_DRIVER" -> {
                // None of the certificate types makes a request here. processCert only stores the
                // source as the resource and opens the file screen.
                processCert(bean, map, callback)
            }

            // 描所见印所得领域
            "RECOG_CURRENCY", "RECOG_FOOD", "RECOG_WINE", "RECOG_LOGO", "RECOG_LANDMARK",
            "RECOG_FRUIT", "RECOG_PLANT_REAL", "RECOG_ANIMAL_REAL", "RECOG_SCENE" -> {
                // The scanType is passed on to createBox, so each of these nine types builds its
                // own kind of box while sharing one result path.
                processObjectsRecognize(activity, scanType, bean, map, callback)
            }

            "FILE" -> {
                // The map is passed on so processFileScan can read srcExt and hand the rest to the
                // result screen.
                processFileScan(activity, scanType, bean, map, callback)
            }

            "HANDWRITE" -> {
                // Handwriting removal always builds a HANDWRITE box inside processHandwrite, so
                // the type is not passed on.
                processHandwrite(activity, bean, map, callback)
            }

            // 图片转PDF
            "PDF" -> {
                // The map reaches processPicToPdf, where showResult decides whether the result
                // screen opens.
                processPicToPdf(activity, bean, map, callback)
            }

            // 文档格式转换领域
            "DOC_WORD_IMG", "DOC_WORD_PDF", "DOC_PDF_WORD", "DOC_PDF_EXCEL", "DOC_EXCEL_PDF",
            "DOC_PDF_PPT", "DOC_PDF_IMG" -> {
                // All seven document pairs share one handler. The scanType tells the box which
                // conversion to run, and tarExt in map sets the output extension.
                processDocConvert(activity, scanType, bean, map, callback)
            }

            // 跨语言沟通领域
            "TRANS" -> {
                // srcLang and tarLang in map become the box's language parameters inside
                // processTranslate.
                processTranslate(activity, bean, map, callback)
            }

            // 文字识别领域
            "WORD", "QUESTION_SEARCH" -> {
                // These two types share a handler that takes no map, so any extra parameters are
                // dropped for them.
                processTextRecognize(activity, scanType, bean, callback)
            }

            // 作业批改领域
            "HOMEWORK_EN_1" -> {
                // grade is put first and putAll runs after it, so a grade key in map overrides the
                // fixed value. For example, HOMEWORK_EN_1 with map {grade=5} sends grade 5.
                val params = HashMap<String, String>().apply {
                    put("grade", "1")
                    if (map != null && map.isNotEmpty()) {
                        putAll(map)
                    }
                }
                // params is never null here, which is why processHomeworkEn takes a non-null map,
                // unlike the other handlers.
                processHomeworkEn(activity, scanType, bean, params, callback)
            }

            "HOMEWORK_EN_2" -> {
                // Same merge order as grade 1: the default is 2, and a caller's grade still wins.
                val params = HashMap<String, String>().apply {
                    put("grade", "2")
                    if (map != null && map.isNotEmpty()) {
                        putAll(map)
                    }
                }
                processHomeworkEn(activity, scanType, bean, params, callback)
            }

            "HOMEWORK_EN_3" -> {
                // Same merge order again, with a default of 3.
                val params = HashMap<String, String>().apply {
                    put("grade", "3")
                    if (map != null && map.isNotEmpty()) {
                        putAll(map)
                    }
                }
                processHomeworkEn(activity, scanType, bean, params, callback)
            }

            "HOMEWORK_MATH" -> {
                // Math homework gets the caller's map as is, with no grade added.
                processHomeworkMath(activity, scanType, bean, map, callback)
            }

            // 数量识别领域
            "COUNT", "COUNT_BY_YOLO4", "COUNT_BY_YOLO5_REBAR" -> {
                // All three counting types share processCount, and the scanType picks the box.
                processCount(activity, scanType, bean, map, callback)
            }

            // 其它
            "WRONG_QUESTION" -> {
                // Goes through the same submit, poll and .jpg download path as FILE, but with its
                // own type string.
                processFileScan(activity, scanType, bean, map, callback)
            }

            "INVOICE_VERIFY" -> {
                // Takes no map: the invoice handler reads everything it needs from bean.source.
                processInvoiceVerify(activity, bean, callback)
            }

            "IMAGE_WATERMARK_SMART" -> {
                // Also takes no map; the watermark handler reads only bean.source.
                processWatermark(activity, bean, callback)
            }

            "AREA" -> {
                // Takes no activity, because processArea only starts AreaCalcActivity with the
                // bean and map.
                processArea(bean, map, callback)
            }

            else -> {
                // Any type not listed above reports failure through the callback without building
                // a box.
                callback?.onFail("")
            }
        }
    }

    /**
     * Separate entry point for audio: it needs no ScanResultBean and reports a String through
     * IProcessorCallback2. Any scanType other than AUDIO_TRANS returns without calling the
     * callback.
     */
    fun dispatchAudioTrans(
        activity: FragmentActivity,
        scanType: String?,
        map: Map<String, String>? = null,
        callback: IProcessorCallback2<String>? = null
    ) {
        if (scanType == "AUDIO_TRANS") {
            processAudioTrans(activity, map, callback)
        }
    }

    /**
     * The action in map picks the input. Action 1 with a non-empty audioFilePath sends that file,
     * and action 2 sends text only, with the languages taken from srcLang and tarLang. In every
     * case the box gets enableAsync and the action parameter, and a non-empty result string goes
     * to callback.onSuccess.
     */
    fun processAudioTrans(
        activity: FragmentActivity,
        map: Map<String, String>?,
        callback: IProcessorCallback2<String>? = null
    ) {
        val action = map?.get("action")
        // Defaults to empty so the isNotEmpty check below covers both a missing key and a missing
        // map.
        val audioFilePath = map?.get("audioFilePath") ?: ""
        val box = createBox("AUDIO_TRANS")
        // Neither branch has to match. With no match, for example action 1 with no path, the box
        // is still run below with only the action parameter added.
        when {
            // 音频转文字
            action == "1" && audioFilePath.isNotEmpty() -> {
                // Each missing map key becomes an empty-string parameter; none is left out.
                box.setFilePath(audioFilePath)
                    .addParam("type", map?.get("type") ?: "")
                    .addParam("statisticsType", map?.get("statisticsType") ?: "")
                    .addParam("mediaType", map?.get("mediaType") ?: "")
            }

            // 文字翻译
            action == "2" -> {
                // srcLang and tarLang from map are renamed to sourceLanguage and targetLanguage,
                // the same names processTranslate sends.
                box.textOnly()
                    .addParam("text", map?.get("text") ?: "")
                    .addParam("sourceLanguage", map?.get("srcLang") ?: "")
                    .addParam("targetLanguage", map?.get("tarLang") ?: "")
            }
        }

        // The parameters added above and here go onto the same box. action is always present, and
        // it is empty when map lacks it.
        box
            .enableAsync()
            .addParam("action", action ?: "")
            .scanObject(activity, object : IScanObjectCallback<OutputItemData> {
                override fun onFail(type: String, errorCode: Int, message: String?) {
                    callback?.onFail(message)
                }

                override fun onSuccess(
                    type: String,
                    data: OutputData<OutputItemData>?
                ) {
                    // A null result and an empty one end in the same failure, so onSuccess only
                    // ever receives a non-empty string.
                    data?.optResult()?.let {
                        if (it.isNotEmpty()) {
                            callback?.onSuccess(it)
                        } else {
                            callback?.onFail("无识别结果")
                        }
                    } ?: callback?.onFail("无识别结果")
                }

                // Left empty: audio has no bean whose state could be updated with the compressed
                // path.
                override fun onCompressSuccess(path: String?) {

                }

            })
    }

    /**
     * Converts a document in three steps: submit the file, poll the returned task, then download
     * the output under bean.path. A non-empty srcUri in map takes precedence over bean.source and
     * is sent as a URL. tarExt chooses between a single-file download and a zip download that
     * yields a list of paths.
     */
    fun processDocConvert(
        activity: FragmentActivity,
        scanType: String,
        bean: ScanResultBean,
        map: Map<String, String>?,
        callback: IProcessorCallback? = null
    ) {
        val box = createBox(scanType)
        // Of the handlers here, only this one and processAudioTrans call enableAsync.
        box.enableAsync()
        var path = map?.get("srcUri")
        // An empty srcUri counts as missing, so the local source is sent with setFilePath.
        // Otherwise srcUri goes to setFileUrl as it is.
        if (path.isNullOrEmpty()) {
            path = bean.source
            box.setFilePath(path)
        } else {
            box.setFileUrl(path)
        }

        // The MIME type is guessed from whichever path was chosen above, so it follows srcUri when
        // that is set.
        box.addParam("mediaType", FileUtils.guessFileMimeType(path))
            .addParam("srcExt", map?.get("srcExt") ?: "")
            .scanObject(activity, object : IScanObjectCallback<OutputItemData> {
                override fun onFail(type: String, errorCode: Int, message: String?) {
                    callback?.onFail(message)
                }

                override fun onSuccess(
                    type: String,
                    data: OutputData<OutputItemData>?
                ) {
                    // The first result from submission is written to bean.tag and saved with
                    // refreshBean before polling starts, so the stored bean already carries it
                    // while the task runs.
                    bean.tag = data?.optResult()
                    ScanDataManager.refreshBean(bean)
                    // Polls using the same value just stored in tag. The lambda receives the task
                    // data once polling ends.
                    TaskLooper.querySingleTask(data?.optResult(), Int.MAX_VALUE) { taskData ->
                        val result = taskData?.result
                        // A null task, a null result or a blank one all set bean type 2, save the
                        // bean and report the shared task-failed string.
                        if (result.isNullOrBlank()) {
                            bean.type = 2
                            ScanDataManager.refreshBean(bean)
                            callback?.onFail(AppContextHolder.getContext().getString(R.string.tip_task_failed))
                        } else {
                            // A missing tarExt becomes an empty extension passed to download. Only
                            // the exact string .zip takes the zip path.
                            val tarExt = map?.get("tarExt") ?: ""
                            if (tarExt == ".zip") {
                                ScanStorage.downloadZip(
                                    result, bean.path, ".zip",
                                    object : ScanStorage.IStorageCallback<List<String>> {
                                        override fun onSuccess(result: List<String>) {
                                            // An empty path list counts as a failed conversion,
                                            // even though downloadZip itself reported success.
                                            if (result.isEmpty()) {
                                                callback?.onFail("转换失败")
                                            } else {
                                                // Several output files are joined into a single tag
                                                // value with joinPaths.
                                                ScanDataManager.updateResource(
                                                    bean,
                                                    ScanDataManager.joinPaths(result)
                                                )
                                                // Zip output opens with launch, while single-file
                                                // output below uses launchWithMode with mode 2.
                                                FileResultActivity.launch(bean, map)
                                                callback?.onSuccess()
                                            }
                                        }

                                        // super.onFailed runs the interface's default
                                        // implementation before the failure message is reported.
                                        override fun onFailed() {
                                            super.onFailed()
                                            callback?.onFail("转换失败")
                                        }

                                    })
                            } else {
                                ScanStorage.download(
                                    result,
                                    bean.path,
                                    tarExt,
                                    object : ScanStorage.IStorageCallback<String> {
                                        override fun onSuccess(result: String) {
                                            // The downloaded path is stored as the bean's resource
                                            // before the file screen is opened.
                                            ScanDataManager.updateResource(bean, result)
                                            FileResultActivity.launchWithMode(
                                                bean, map, 2,
                                            )
                                            callback?.onSuccess()
                                        }

                                        override fun onFailed() {
                                            super.onFailed()
                                            callback?.onFail("转换失败")
                                        }

                                    })
                            }
                        }
                    }
                }
            })
    }

    /**
     * Follows the same submit, poll and download flow as processDocConvert. Here the source is
     * always bean.source as a local path, and the output is always saved as .jpg. It serves both
     * FILE and WRONG_QUESTION.
     */
    fun processFileScan(
        activity: FragmentActivity,
        scanType: String,
        bean: ScanResultBean,
        map: Map<String, String>?,
        callback: IProcessorCallback? = null
    ) {
        createBox(scanType)
            .setFilePath(bean.source)
            .addParam("mediaType", FileUtils.guessFileMimeType(bean.source))
            .addParam("srcExt", map?.get("srcExt") ?: "")
            .scanObject(activity, object : IScanObjectCallback<OutputItemData> {
                override fun onFail(type: String, errorCode: Int, message: String?) {
                    callback?.onFail(message)
                }

                override fun onSuccess(type: String, data: OutputData<OutputItemData>?) {
                    // Saves the first result in tag before polling, as the conversion handler
                    // does.
                    bean.tag = data?.optResult()
                    ScanDataManager.refreshBean(bean)
                    TaskLooper.querySingleTask(data?.optResult(), Int.MAX_VALUE) { taskData ->
                        val result = taskData?.result
                        // Blank or missing task results set type 2 and report the shared
                        // task-failed string, with no download attempted.
                        if (result.isNullOrBlank()) {
                            bean.type = 2
                            ScanDataManager.refreshBean(bean)
                            callback?.onFail(AppContextHolder.getContext().getString(R.string.tip_task_failed))
                        } else {
                            ScanStorage.download(
                                result, bean.path, ".jpg",
                                object : ScanStorage.IStorageCallback<String> {
                                    // The resource is updated before launch, so the file screen is
                                    // opened with a bean that already has the downloaded path.
                                    override fun onSuccess(result: String) {
                                        ScanDataManager.updateResource(bean, result)
                                        FileResultActivity.launch(bean, map)
                                        callback?.onSuccess()
                                    }

                                    override fun onFailed() {
                                        super.onFailed()
                                        // Download failures use this handler's own scan-failed
                                        // message, which differs from the task-failed string used
                                        // above.
                                        callback?.onFail("扫描失败")
                                    }

                                })
                        }
                    }
                }

                // Stores the compressed path with state 2 when the box reports that compression
                // finished.
                override fun onCompressSuccess(path: String?) {
                    ScanDataManager.updateState(bean, path, 2)
                }
            })
    }

    /**
     * Makes no request: the source itself becomes the resource, and success is reported right
     * after the file screen is launched.
     */
    fun processCert(
        bean: ScanResultBean,
        map: Map<String, String>?,
        callback: IProcessorCallback? = null
    ) {
        ScanDataManager.updateResource(bean, bean.source)
        FileResultActivity.launch(bean, map)
        callback?.onSuccess()
    }

    /**
     * All area work happens in AreaCalcActivity; this handler only starts it and reports success.
     */
    fun processArea(
        bean: ScanResultBean,
        map: Map<String, String>?,
        callback: IProcessorCallback? = null
    ) {
        AreaCalcActivity.start(bean, map)
        callback?.onSuccess()
    }

    /**
     * Sends the image for handwriting removal. ImageCodec.decode turns the result string into
     * image data, which is saved as .png under bean.path before the screen opens with mode 1.
     */
    fun processHandwrite(
        activity: FragmentActivity,
        bean: ScanResultBean,
        map: Map<String, String>?,
        callback: IProcessorCallback?
    ) {
        createBox("HANDWRITE")
            .setFilePath(bean.source)
            .scanObject(activity, object : IScanObjectCallback<OutputItemData> {
                override fun onFail(type: String, errorCode: Int, message: String?) {
                    callback?.onFail(message)
                }

                override fun onSuccess(
                    type: String,
                    data: OutputData<OutputItemData>?
                ) {
                    // A missing result is replaced by an empty string, so decode always gets a
                    // non-null argument.
                    val result = data?.optResult() ?: ""
                    ScanStorage.saveImage(
                        activity, ImageCodec.decode(result), bean.path, ".png",
                        object : ScanStorage.IStorageCallback<String> {
                            override fun onSuccess(result: String) {
                                ScanDataManager.updateResource(bean, result)
                                FileResultActivity.launchWithMode(
                                    bean,
                                    map,
                                    1
                                )
                                callback?.onSuccess()
                            }

                            override fun onFailed() {
                                super.onFailed()
                                // A failed save is the only failure reported from onSuccess; a
                                // failed request comes through onFail above.
                                callback?.onFail("去手写失败")
                            }

                        })
                }

                override fun onCompressSuccess(path: String?) {
                    ScanDataManager.updateState(bean, path, 2)
                }
            })
    }

    /**
     * Only grade from params is sent to the box. The whole params map, including any other keys
     * the caller passed, goes on to the result screen.
     */
    fun processHomeworkEn(
        activity: FragmentActivity,
        scanType: String,
        bean: ScanResultBean,
        params: Map<String, String>,
        callback: IProcessorCallback?
    ) {
        createBox(scanType).setFilePath(bean.source)
            .addParam("grade", params["grade"] ?: "")
            .scanObject(activity, object : IScanObjectCallback<Item> {
                override fun onFail(type: String, errorCode: Int, message: String?) {
                    callback?.onFail(message)
                }

                override fun onSuccess(
                    type: String,
                    data: OutputData<Item>?
                ) {
                    // Data that is null or not an ENData gives no context; only a non-null
                    // compositionContext counts as a result.
                    val context = (data as? ENData)?.compositionContext
                    if (context != null) {
                        HomeworkEnResultActivity.start(bean, context, params)
                        callback?.onSuccess()
                    } else {
                        callback?.onFail("无识别结果")
                    }
                }


                override fun onCompressSuccess(path: String?) {
                    ScanDataManager.updateState(bean, path, 2)
                }
            })
    }

    /**
     * Uses the same Item callback type as English homework, but it reads the item list instead of
     * a composition context. A null or empty list is a failure.
     */
    fun processHomeworkMath(
        activity: FragmentActivity,
        scanType: String,
        bean: ScanResultBean,
        map: Map<String, String>?,
        callback: IProcessorCallback? = null
    ) {
        createBox(scanType).setFilePath(bean.source)
            .scanObject(activity, object : IScanObjectCallback<Item> {
                override fun onFail(type: String, errorCode: Int, message: String?) {
                    callback?.onFail(message)
                }

                override fun onSuccess(
                    type: String,
                    data: OutputData<Item>?
                ) {
                    val list = data?.optItemList()
                    if (!list.isNullOrEmpty()) {
                        // toMutableList makes a new list, so the screen gets a mutable copy and
                        // not the response's own list.
                        HomeworkMathResultActivity.start(bean, list.toMutableList(), map)
                        callback?.onSuccess()
                    } else {
                        callback?.onFail("无识别结果")
                    }
                }

                override fun onCompressSuccess(path: String?) {
                    ScanDataManager.updateState(bean, path, 2)

                }
            })
    }

    /**
     * Reads the Count item list from the response; a null or empty list fails with the no-result
     * message.
     */
    fun processCount(
        activity: FragmentActivity,
        scanType: String,
        bean: ScanResultBean,
        map: Map<String, String>?,
        callback: IProcessorCallback? = null
    ) {
        createBox(scanType).setFilePath(bean.source)
            .scanObject(activity, object : IScanObjectCallback<Count> {
                override fun onFail(type: String, errorCode: Int, message: String?) {
                    callback?.onFail(message)
                }

                override fun onSuccess(
                    type: String,
                    data: OutputData<Count>?
                ) {
                    val list = data?.optItemList()
                    if (!list.isNullOrEmpty()) {
                        // The caller's map is passed to the count screen unchanged.
                        CountResultActivity.start(bean, list.toMutableList(), map)
                        callback?.onSuccess()
                    } else {
                        callback?.onFail("无识别结果")
                    }
                }

                override fun onCompressSuccess(path: String?) {
                    ScanDataManager.updateState(bean, path, 2)
                }
            })
    }

    /**
     * The only handler that uses scanList. Its callback gets the item list directly rather than
     * wrapped in OutputData.
     */
    fun processObjectsRecognize(
        activity: FragmentActivity,
        scanType: String,
        bean: ScanResultBean,
        map: Map<String, String>?,
        callback: IProcessorCallback? = null
    ) {
        createBox(scanType)
            .setFilePath(bean.source)
            .scanList(activity, object : IScanListCallback<OutputItemData> {
                override fun onFail(type: String, errorCode: Int, message: String?) {
                    callback?.onFail(message)
                }

                override fun onSuccess(
                    type: String,
                    list: List<OutputItemData>?
                ) {
                    if (list.isNullOrEmpty()) {
                        callback?.onFail("无识别结果")
                    } else {
                        // The list passed here is known to be non-null and non-empty because of
                        // the check above.
                        ObjectsRecognizeResultActivity.start(bean, list, map)
                        callback?.onSuccess()
                    }
                }

                override fun onCompressSuccess(path: String?) {
                    ScanDataManager.updateState(bean, path, 2)
                }
            })
    }

    /**
     * Same submit, poll and download flow as processFileScan, but the output is saved as .pdf, and
     * the screen opens only when showResult allows it.
     */
    fun processPicToPdf(
        activity: FragmentActivity,
        bean: ScanResultBean,
        map: Map<String, String>?,
        callback: IProcessorCallback? = null
    ) {
        val box = createBox("PDF").setFilePath(bean.source)
        box.addParam("mediaType", FileUtils.guessFileMimeType(bean.source))
            .scanObject(activity, object : IScanObjectCallback<OutputItemData> {
                override fun onFail(type: String, errorCode: Int, message: String?) {
                    callback?.onFail(message)
                }

                override fun onSuccess(
                    type: String,
                    data: OutputData<OutputItemData>?
                ) {
                    bean.tag = data?.optResult()
                    ScanDataManager.refreshBean(bean)
                    TaskLooper.querySingleTask(data?.optResult(), Int.MAX_VALUE) { taskData ->
                        val result = taskData?.result
                        if (result.isNullOrBlank()) {
                            bean.type = 2
                            ScanDataManager.refreshBean(bean)
                            callback?.onFail(AppContextHolder.getContext().getString(R.string.tip_task_failed))
                        } else {
                            // showResult defaults to true. Any other value, for example false,
                            // still saves the PDF and reports success but does not open the
                            // screen.
                            val showResult = map?.get("showResult") ?: "true"
                            ScanStorage.download(
                                result, bean.path, ".pdf",
                                object : ScanStorage.IStorageCallback<String> {
                                    override fun onSuccess(result: String) {
                                        ScanDataManager.updateResource(bean, result)
                                        if (showResult == "true") {
                                            FileResultActivity.launchWithMode(
                                                bean,
                                                map,
                                                2,
                                            )
                                        }
                                        // Success is reported whether or not the screen was
                                        // opened.
                                        callback?.onSuccess()
                                    }

                                    override fun onFailed() {
                                        super.onFailed()
                                        callback?.onFail("转换失败")
                                    }

                                })
                        }
                    }
                }

                override fun onCompressSuccess(path: String?) {
                    ScanDataManager.updateState(bean, path, 2)
                }
            })
    }

    /**
     * Lines come back as an item list. A null or empty list is a failure, and a non-empty one
     * goes, as a mutable copy, to the text result screen.
     */
    fun processTextRecognize(
        activity: FragmentActivity,
        scanType: String,
        bean: ScanResultBean,
        callback: IProcessorCallback? = null
    ) {
        createBox(scanType)
            .setFilePath(bean.source)
            .scanObject(activity, object : IScanObjectCallback<Line> {
                override fun onFail(type: String, errorCode: Int, message: String?) {
                    callback?.onFail(message)
                }

                override fun onSuccess(type: String, data: OutputData<Line>?) {
                    val list = data?.optItemList()
                    if (!list.isNullOrEmpty()) {
                        TextRecognizeResultActivity.Companion.launch(bean, list.toMutableList())
                        callback?.onSuccess()
                    } else {
                        callback?.onFail("无识别结果")
                    }
                }

                override fun onCompressSuccess(path: String?) {
                    ScanDataManager.updateState(bean, path, 2)
                }
            })
    }

    /**
     * Shares the result handling and screen of text recognition. Only the type and the two
     * language parameters differ.
     */
    fun processTranslate(
        activity: FragmentActivity,
        bean: ScanResultBean,
        map: Map<String, String>?,
        callback: IProcessorCallback? = null
    ) {
        createBox("TRANS").setFilePath(bean.source)
            .addParam("sourceLanguage", map?.get("srcLang") ?: "")
            .addParam("targetLanguage", map?.get("tarLang") ?: "")
            .scanObject(activity, object : IScanObjectCallback<Line> {
                override fun onFail(type: String, errorCode: Int, message: String?) {
                    callback?.onFail(message)
                }

                override fun onSuccess(type: String, data: OutputData<Line>?) {
                    val list = data?.optItemList()
                    if (!list.isNullOrEmpty()) {
                        TextRecognizeResultActivity.Companion.launch(bean, list.toMutableList())
                        callback?.onSuccess()
                    } else {
                        callback?.onFail("无识别结果")
                    }
                }

                override fun onCompressSuccess(path: String?) {
                    ScanDataManager.updateState(bean, path, 2)
                }
            })
    }

    /**
     * The source may be a URL or a local file, since dispatch accepts both. isValidUrl picks
     * setFileUrl or setFilePath, and the extension comes from the source itself, not from map.
     */
    fun processInvoiceVerify(
        activity: FragmentActivity,
        bean: ScanResultBean,
        callback: IProcessorCallback? = null
    ) {
        val box = createBox("INVOICE_VERIFY")
        if (URLUtil.isValidUrl(bean.source)) {
            box.setFileUrl(bean.source)
        } else {
            box.setFilePath(bean.source)
        }
        box.addParam("mediaType", FileUtils.guessFileMimeType(bean.source))
            .addParam("srcExt", FileUtils.getFileExt(bean.source))
            .scanObject(activity, object : IScanObjectCallback<OutputItemData> {
                override fun onFail(type: String, errorCode: Int, message: String?) {
                    callback?.onFail(message)
                }

                override fun onSuccess(
                    type: String,
                    data: OutputData<OutputItemData>?
                ) {
                    // A null response is a failure. Otherwise the whole response is turned into
                    // JSON and saved as text under bean.path with an empty extension.
                    if (data == null) {
                        callback?.onFail("发票验真失败，请检查发票是否有效")
                        return
                    }
                    ScanStorage.saveText(
                        activity,
                        JsonConverter.convert2Json(data),
                        bean.path,
                        "",
                        object : ScanStorage.IStorageCallback<String> {
                            override fun onSuccess(result: String) {
                                // On a successful save the bean gets type 3 and updateDataPath is
                                // called with the saved path before the verification screen opens.
                                bean.type = 3
                                ScanDataManager.updateDataPath(bean, result)
                                // Opened only after updateDataPath, so the verification screen
                                // gets the bean with its new type and data path.
                                openInvoiceVerify(bean)
                                callback?.onSuccess()
                            }

                            override fun onFailed() {
                                super.onFailed()
                                // Save failures use the same message as a null response, so the
                                // caller cannot tell the two apart.
                                callback?.onFail("发票验真失败，请检查发票是否有效")
                            }

                        })
                }

                override fun onCompressSuccess(path: String?) {
                    ScanDataManager.updateState(bean, path, 2)
                }
            })
    }

    /**
     * Picks URL or file input the same way as invoice verification. The returned result is
     * downloaded as .jpg before the watermark screen opens.
     */
    fun processWatermark(
        activity: FragmentActivity,
        bean: ScanResultBean,
        callback: IProcessorCallback? = null
    ) {
        val box = createBox("IMAGE_WATERMARK_SMART")
        if (URLUtil.isValidUrl(bean.source)) {
            box.setFileUrl(bean.source)
        } else {
            box.setFilePath(bean.source)
        }
        box.addParam("mediaType", FileUtils.guessFileMimeType(bean.source))
            .addParam("srcExt", FileUtils.getFileExt(bean.source))
            .scanObject(activity, object : IScanObjectCallback<OutputItemData> {
                override fun onFail(type: String, errorCode: Int, message: String?) {
                    callback?.onFail(message)
                }

                override fun onSuccess(
                    type: String,
                    data: OutputData<OutputItemData>?
                ) {
                    if (data == null) {
                        callback?.onFail("智能去水印失败")
                        return
                    }
                    // A blank result leaves nothing to download, so it fails with the same message
                    // as a null response or a failed download.
                    val result = data.optResult()
                    if (result.isNullOrBlank()) {
                        callback?.onFail("智能去水印失败")
                        return
                    }
                    ScanStorage.download(
                        result, bean.path, ".jpg",
                        object : ScanStorage.IStorageCallback<String> {
                            override fun onSuccess(result: String) {
                                // The downloaded path becomes the bean's resource before
                                // openRmWatermark is called with the bean.
                                ScanDataManager.updateResource(bean, result)
                                openRmWatermark(bean)
                                callback?.onSuccess()
                            }

                            override fun onFailed() {
                                super.onFailed()
                                callback?.onFail("智能去水印失败")
                            }

                        })
                }

                // Records the compressed path with state 2, the same as every other image handler
                // here.
                override fun onCompressSuccess(path: String?) {
                    ScanDataManager.updateState(bean, path, 2)
                }
            })
    }
}
