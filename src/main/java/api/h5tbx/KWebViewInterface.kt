package api.h5tbx

/**
 * The H5 box view's type as other parts see it.
 */
interface KWebViewInterface
