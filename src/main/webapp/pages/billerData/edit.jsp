<%@ include file="/pages/common/header.jsp" %>
<%@ include file="/pages/billerData/reports.jspf" %>
<h2>Edit biller</h2>
<form name="billerDataSearch" method="get" action="billerData.do">
  <input type="hidden" name="action" value="edit_search"/>
  Biller code <input type="text" name="codeNhBilCon" value="<c:out value='${billerDataCode}'/>"/>
  <input type="submit" value="Find"/>
</form>
<c:if test="${not empty biller.code}">
<form name="billerData" method="post" action="billerData.do">
  <input type="hidden" name="action" value="edit_ok"/>
  <table>
    <tr><td>Biller code</td><td><input type="text" name="code" value="<c:out value='${biller.code}'/>" readonly="readonly"/></td></tr>
    <tr><td>Biller name</td><td><c:out value="${biller.name}"/></td></tr>
    <tr><td>Category</td><td><select name="billerCode" onchange="loadReports(this.value, '<c:out value='${biller.code}'/>')">
      <option value=""></option>
      <c:forEach var="item" items="${billerCategoryList}">
      <option value="<c:out value='${item.code}'/>" <c:if test="${item.code == biller.billerCategory.code}">selected="selected"</c:if>><c:out value="${item.name}"/></option>
      </c:forEach>
    </select></td></tr>
    <tr><td>Reports</td><td><div id="reports"></div></td></tr>
  </table>
  <input type="submit" value="Save"/> <a href="billerData.do?action=list">Cancel</a>
</form>
<script type="text/javascript">loadReports(document.forms.billerData.billerCode.value, document.forms.billerData.code.value);</script>
</c:if>
<%@ include file="/pages/common/footer.jsp" %>
