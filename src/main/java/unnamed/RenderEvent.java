/*
 * Messages that ServiceDataRenderer.receiveObject switches on to drive camera, preview and encoder
 * setup.
 */
package unnamed;

/**
 * 渲染服务处理的消息
 */
public enum RenderEvent
{
    ACTIVITY_CREATE_SURFACE,

    SERVICE_START_ENCODING,

    UPDATE_CAMERA, UPDATE_CAMERA_PARAMS,

    ACTIVITY_NULL_SURFACE,

}
