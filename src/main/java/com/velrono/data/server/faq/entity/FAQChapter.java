package com.velrono.data.server.faq.entity;

import java.io.Serializable;
import java.util.List;

public class FAQChapter implements Serializable {
    public List<FAQChapter> childList;
    public int id;
    public String name;
    public int parent_id;
}
