package com.quanenix;

/**
 * Callbacks raised for controller faults, each carrying the reported error code.
 */
public interface VendorListener {   
    /*
     * @brief 格子机异常错误
     * @param code:错误代码。
     */     
    public void OnLatticeCtrlError(int code); 
    /*
     * @brief 货柜机异常错误
     * @param code:错误代码。
     */
    public void OnGoodsCtrlError(int code);
    /*
     * @brief MDBCtrl故障
     * @param code:错误代码。
     */
    public void OnMDBCtrlError(int code);
}
