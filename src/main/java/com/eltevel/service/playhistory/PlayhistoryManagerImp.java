package com.eltevel.service.playhistory;

public class PlayhistoryManagerImp {
}
