package com.eltevel.service.classify;

public class ClassifyManagerImpl {
}
