package camera

// The CameraView library's own listener and options types, imported under this package.
typealias CameraListener = com.otaliastudios.cameraview.CameraListener
typealias CameraOptions = com.otaliastudios.cameraview.CameraOptions
